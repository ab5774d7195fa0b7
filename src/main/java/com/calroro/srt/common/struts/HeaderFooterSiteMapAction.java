/*
 * Stores the site and siteTab request values in lower case, with null stored as "". Execution is
 * deferred to AbstractActionSupport, and prepareReady returns false.
 */
package com.calroro.srt.common.struts;

public class HeaderFooterSiteMapAction extends AbstractActionSupport{

		private static final long serialVersionUID = -2369175219267091716L;
		
		private String site="";
		private String siteTab = "";
		
		@Override
		public String execute() throws Exception {			
			return super.execute();
		}
		
		public String getSite() {
			return site;
		}
		public String getSiteTab() {
			return siteTab;
		}

		public void setSiteTab(String siteTab) {
			this.siteTab = (siteTab == null ) ? "" : siteTab.toLowerCase();
		}
		public void setSite(String site) {
			this.site = (site == null ) ? "" : site.toLowerCase();
		}
		@Override
		protected boolean prepareReady() {			
			return false;
		}
}
