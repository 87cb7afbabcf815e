// Stands in for oracle.jdbc.driver.OracleTypes of Oracle's JDBC driver (package-private in every
// ojdbc jar served, so the first-commit references cannot compile against it): Oracle's cursor type.
package oracle.jdbc.driver;

/**
 * Oracle's JDBC type codes used by ES.
 */
public class OracleTypes {

	/** Type code of a ref cursor out parameter (Oracle's value). */
	public static final int CURSOR = -10;
}
