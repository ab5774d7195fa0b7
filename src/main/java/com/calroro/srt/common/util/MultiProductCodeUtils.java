/*
 * Builds the ordered list of product codes used for template lookup and reads per-product
 * duplicate flags, both from ConfigUtil properties.
 */
package com.calroro.srt.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiProductCodeUtils {
	
	/**
	 * Returns the code itself, then the codes listed in product.template.chain.<code> split on
	 * commas with surrounding spaces, then COM if it is not already present. For example, MLE with
	 * "ABC, DEF" gives [MLE, ABC, DEF, COM], and a code that StringUtils.notEmpty rejects gives
	 * [COM].
	 */
	public static List<String> getProducodeChain(String productCode){
		List<String> productCodeChain = new ArrayList<String>();
		if ( StringUtils.notEmpty(productCode) ){
			productCodeChain.add(productCode);
			String chainConfig = ConfigUtil.getString("product.template.chain." + productCode);
			if ( StringUtils.notEmpty(chainConfig) ){
				String[] productCodes = chainConfig.split("\\s*,\\s*");
				productCodeChain.addAll( Arrays.asList(productCodes) );
			}
		}
		if ( !productCodeChain.contains("COM") ){
			productCodeChain.add("COM");
		}
		return productCodeChain;
	}
	
	public static boolean isDuplicate(String productCode){
		// A product with no such property reads as not duplicate, because ConfigUtil.getBoolean
		// defaults to false.
		return ConfigUtil.getBoolean("product.template.duplicate." + productCode);
	}
	
	/**
	 * for test only
	 */
	public static void main(String[] args){
		System.out.println(getProducodeChain("MLE"));
	}
	
}
