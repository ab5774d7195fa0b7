package com.calroro.srt.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Without the application's security.properties (none outside a web application), the default rules apply. */
public class SecurityStrategyContainerTest {

	@Test
	public void defaultRulesApplyWithoutTheCustomFile() {
		assertEquals("en_us", SecurityStrategyContainer.getSecurityStrategy("culture").getDefaultValue());
		assertTrue(SecurityStrategyContainer.getExcludeSecurityStrategy("ops").matchRule("<b>"));
	}
}
