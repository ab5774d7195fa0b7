/*
 * Fetches documents from the CMS retail content service as dom4j Documents and reads their
 * attributes with XPath.
 */
package com.calroro.srt.common.data.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.dom4j.Document;
import org.junit.Test;

/** CMS documents. */
public class RetailContentTest {

	@Test
	public void collegeSavingsReport() throws Exception {
		Document report = RetailContent.getLatest529CollegeSavingsReport("P529A");
		assertEquals("P529A", report.valueOf("/Reports/Report/@StrategyId"));
		// An unknown strategy still yields a document, one with no Report elements, rather than
		// null.
		assertEquals(0, RetailContent.getLatest529CollegeSavingsReport("NONE").selectNodes("//Report").size());
	}

	@Test
	public void documentByShareClassIds() throws Exception {
		Document stewardship = RetailContent.getDocumentByShareClassIds("F00000FND1", RetailContent.COLID_FUND_STEWARDSHIP);
		assertEquals("DOC1001", stewardship.valueOf("/Document/@Id"));
		assertEquals("DOC1002", RetailContent.getDocumentByShareClassIds("F00000ETF1", RetailContent.COLID_MORNINGSTAR_TAKE).valueOf("/Document/@Id"));
		// A share class with no document in the requested collection gives null.
		assertNull(RetailContent.getDocumentByShareClassIds("F00000ETF1", RetailContent.COLID_FUND_STEWARDSHIP));
	}

	@Test
	public void documentByIdAndByUrl() throws Exception {
		assertEquals("462", RetailContent.getDocumentById("DOC1002").valueOf("/Document/@ColId"));
		// The URL form takes the full service request, here a GetDocumentById call, and parses its
		// reply the same way.
		Document byUrl = RetailContent.getDecumentByUrl("http://cms.content.example/webservice/retailcontent.asmx/GetDocumentById?docId=DOC1001");
		assertEquals("DOC1001", byUrl.valueOf("/Document/@Id"));
	}
}
