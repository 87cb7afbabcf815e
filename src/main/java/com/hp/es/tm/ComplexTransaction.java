package com.hp.es.tm;

/**
 * Both parts are created eagerly, so a new instance never holds null until a setter stores one.
 */
public class ComplexTransaction {
    public TmTransaction tmTransaction = new TmTransaction();
    public FraudTransaction fraudTransaction = new FraudTransaction();
	
	/**
	 * Constructor for ComplexTransaction.
	 */
	public ComplexTransaction() {
		super();
	}

	/**
	 * @return Returns the tmTransaction.
	 */
	public TmTransaction getTmTransaction() {
		return tmTransaction;
	}
	/**
	 * @param tmTransaction The tmTransaction to set.
	 */
	public void setTmTransaction(TmTransaction tmTransaction) {
		this.tmTransaction = tmTransaction;
	}
	/**
	 * @return Returns the fraudTransaction.
	 */
	public FraudTransaction getFraudTransaction() {
		return fraudTransaction;
	}
	/**
	 * @param fraudTransaction The fraudTransaction to set.
	 */
	public void setFraudTransaction(FraudTransaction fraudTransaction) {
		this.fraudTransaction = fraudTransaction;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(tmTransaction.toString());
		// Only the fraud part may be null here. tmTransaction is dereferenced unchecked, so it
		// must stay non-null for toString.
		if ( fraudTransaction != null ){
			buffer.append("\n");
			buffer.append(fraudTransaction.toString());
		}
		return buffer.toString();
	}
}
