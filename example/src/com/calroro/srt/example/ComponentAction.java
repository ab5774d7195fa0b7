package com.calroro.srt.example;

import com.calroro.srt.common.cache.CacheTypeEnum;

/**
 * A component ("c-" URI): its rendered html is kept in the component cache.
 */
public class ComponentAction extends PageAction {

	private static final long serialVersionUID = 1L;

	public ComponentAction() {
		cacheTypeEnum = CacheTypeEnum.COMPONENT;
	}
}
