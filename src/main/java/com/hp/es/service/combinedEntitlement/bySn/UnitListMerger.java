package com.hp.es.service.combinedEntitlement.bySn;

import com.hp.es.service.util.ESLog;
import com.hp.es.xml.service.ProductComplexType;
import com.hp.es.xml.service.UnitListComplexType;

/**
 * Merges the products the warranty and the contract side found for a serial number into one unit list.
 * Products sharing a base product are listed once: the one with options is kept (see {@link BaseProductHelper}).
 */
public class UnitListMerger
{
	private UnitListComplexType _mergedList = new UnitListComplexType();

	/**
	 * Merges two unit lists.
	 */
	public UnitListMerger(String serialNumber, UnitListComplexType first, UnitListComplexType second)
	{
		setSerialNumber(serialNumber, first);
		addAll(first);
		addAll(second);
	}

	/**
	 * Merges a single product (may be null) into a unit list; the list's product wins over an equal one.
	 */
	public UnitListMerger(String serialNumber, ProductComplexType product, UnitListComplexType list)
	{
		this(serialNumber, product, list, false);
	}

	/**
	 * Merges a single product (may be null) into a unit list.
	 * @param preferSingleProduct true: the single product wins over a list product of the same base with the same options
	 */
	public UnitListMerger(String serialNumber, ProductComplexType product, UnitListComplexType list, boolean preferSingleProduct)
	{
		setSerialNumber(serialNumber, list);
		addAll(list);
		add(product, preferSingleProduct);
	}

	public UnitListComplexType getMergedList()
	{
		return _mergedList;
	}

	private void setSerialNumber(String serialNumber, UnitListComplexType list)
	{
		_mergedList.setSerialNumber(list != null && list.getSerialNumber() != null ? list.getSerialNumber() : serialNumber);
	}

	private void addAll(UnitListComplexType list)
	{
		if (list == null)
			return;
		ProductComplexType[] products = list.getProduct();
		for (int i = 0; i < products.length; i++)
			add(products[i], false);
	}

	private void add(ProductComplexType product, boolean preferNew)
	{
		if (product == null || product.getProductID() == null || product.getProductID().trim().length() == 0)
			return;
		String id = product.getProductID().trim();
		for (int i = 0; i < _mergedList.getProductCount(); i++)
		{
			String listed = _mergedList.getProduct(i).getProductID().trim();
			int cmp = BaseProductHelper.sameBaseProduct(id, listed) ? BaseProductHelper.compareProducts(id, listed) : 0;
			if (id.equals(listed) || cmp != 0)
			{
				// the same product, or the same base of which only one names options: one is kept
				if (cmp < 0 || (cmp == 0 && preferNew))
				{
					ESLog.debug("Product " + id + " replaces " + listed);
					_mergedList.setProduct(i, product);
				}
				return;
			}
		}
		_mergedList.addProduct(product);
	}
}
