/*
 * Servlet filter that hands each request to the current thread's product. It skips that step and
 * continues the chain directly when product filtering is switched off by the init parameter, or
 * when the request URI ends in /remote. Filtering stays enabled unless init reads a disabling
 * value.
 */
package com.calroro.srt.common.web;

import com.calroro.srt.common.auth.Product;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * It will dispatch the request to the filter handling of the current thread's product.
 */
public class ProductFilter implements Filter {
	private static final String ENABLE_PRODUCT_FILTER = "enableProductFilter";
	
	protected boolean enableProductFilter = true;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		String enableProFilter = filterConfig.getInitParameter(ENABLE_PRODUCT_FILTER);
		// A missing parameter leaves filtering on. Otherwise only a value that Boolean.valueOf
		// reads as true keeps it on: true or TRUE enables it, while false, no or yes disable it.
		this.enableProductFilter = enableProFilter==null || (enableProFilter!=null && !Boolean.valueOf(enableProFilter).equals(Boolean.FALSE));
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		String uri = ((HttpServletRequest)request).getRequestURI();
		// The check ignores case, so both /app/Remote and /app/remote bypass the product.
		boolean isRemote = uri.toLowerCase().endsWith("/remote");
		if(isRemote || !enableProductFilter) {
			chain.doFilter(request, response);
		} else {
			// Relies on AuthFilter having associated a product with this thread. The product's
			// filterHandle receives the chain and decides how the request continues.
			Product product = AuthFilter.getProductFromCurrThread().getProduct();
			product.filterHandle(request, response, chain);
		}
	}

	public void destroy() {
	}

	public static void main(String[] args) {
		String s = "ss/Remote";
		System.out.println(s.endsWith("/Remote"));
	}
}
