package com.hp.es.service.combinedEntitlement.bySn;

/** Helper to accomplish simple base product operations:
 *  extract the base product out of full product number (sku)
 *  and compare to sets of products.
 * 
 * 
 *  Utility class, no instance requested.
 */
public class BaseProductHelper 
{	
	/** Extract the base product number from the full product number (sku)
	 * 
	 * @param sku the sku, may be null
	 * @return the base product number, or null for null input
	 */
	public static String extractBase(String sku)
	{	
		if (sku == null) 
		{
			return null;
		}
	
		// figure out which one is first: '#' or '_'
		int pound = sku.indexOf('#');
		// The base ends at the first separator of either kind, e.g. "A2001A_001#002" gives us=6,
		// pound=10, so the base is "A2001A".
		int us = sku.indexOf('_');
		// if both are missing
		if (pound == -1 && us == -1)
		{
			return sku;
		}
		// if only one is missing
		if (pound == -1)
		{
			// A separator at index 0 yields an empty base, e.g. "_001" gives "".
			return sku.substring(0, us);
		}
		if (us == -1)
		{
			return sku.substring(0, pound);
		}
		// if both are present 
        return sku.substring(0, Math.min(pound, us));
	}
	
	/** Check two product numbers (base + options) and 
	 *  check if they share the same base product.
	 * 
	 * @param p1 the first product number
	 * @param p2 the second product number
	 * @return true is they share the same base product
	 */
	public static boolean sameBaseProduct(String p1, String p2)
	{
		if (p1 == null || p2 == null) 
		{
			throw new IllegalArgumentException("Both product numbers have to be non-null");
		}
		// Neither base can be null here, because null inputs were rejected above.
		String b1 = extractBase(p1);
		String b2 = extractBase(p2);
		// The comparison is case-sensitive, so "a2001a" and "A2001A" count as different bases.
		return b1.equals(b2);
    }
	
	
	/** Compare two products that share the same base
	 *  in this context a product with applied options is
	 *  better than base product 
	 * 
	 * @param p1 the first product number
	 * @param p2 the second product number
	 * 
	 * @return -1 if only the first has options, 1 if only the second has options, otherwise 0
	 */
	public static int compareProducts(String p1, String p2)
	{
		if (p1 == null || p2 == null)
		{
			throw new IllegalArgumentException("Both product numbers have to be non-null");
		}
		
		String b1 = extractBase(p1);
		String b2 = extractBase(p2);
		
		// if they do not share the base
		if (!b1.equals(b2))
		{
			throw new IllegalArgumentException("Both product numbers have to share the same base product");
		}

		// options are present if the length of the product number
		// is bigger than the length of the base
        boolean op1 = p1.length() > b1.length();
        // Any text after the base counts as options, so "A2001A#" (length 7 vs base 6) counts as
        // having options.
        boolean op2 = p2.length() > b2.length();
        
        // non-equal values justify treatment 
        if (op1 ^ op2)
        {
        	// if we have options: return -1 (option first)
        	// otherwise return 1 (option second)
        	return op1 ? -1 : 1;
        }
        
        // both have options or neither has
        return 0;	
    }	
}
