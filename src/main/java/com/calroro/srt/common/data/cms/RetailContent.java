/*
 * Fetches XML documents from a CMS web service over HTTP and parses them with dom4j. Each public
 * method builds a request address from its arguments and reads the reply through a reader from
 * createReader. That reader has external entities and external DTD loading turned off.
 * getDocumentByShareClassIds makes two requests: it reads a document index, takes a document id
 * from it, and passes that id with the same reader to getDocumentById.
 */
package com.calroro.srt.common.data.cms;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class RetailContent {
    public static final String COLID_FUND_STEWARDSHIP = "382";
    public static final String COLID_MORNINGSTAR_TAKE = "462";


    /**
     * Opens the stream itself so that try-with-resources closes it once parsing ends or fails.
     */
    public static Document getLatest529CollegeSavingsReport(String planID) throws DocumentException, IOException {
    	String CMS_WEB_SERVICE = "http://cms.content.example/WebService/RetailContent.asmx/GetLatest529CollegeSavingsReportByStrategyId?strategyId=";
        URL url = new URL(CMS_WEB_SERVICE + planID);
        SAXReader reader = createReader();
        try (InputStream in = url.openStream()) {
            return reader.read(in);
        }
    }

    /**
     * <p>Retrieve the document for particular shareClassId/colId through Web Service</p>
     * @param secIds -- A string that may contain more than one shareClassId/colId
     * @param colId -- An ID that identify the type of the document
     * @return the matching document, or null if there is none
     * @throws DocumentException 
     */
    public static Document getDocumentByShareClassIds(String secIds, String colId) throws DocumentException {
        String url = String.format("http://cms.content.example/WebService/RetailContent.asmx/GetDocumentIndex?inputs=status=Live;colId=%s;shareClassIds=%s", colId, secIds);

        SAXReader reader = createReader();
        Document doc = reader.read(url);

        // Only the first Document element's Id is used, even when secIds holds several ids and the
        // index lists several documents. An index with no such attribute returns null.
        Node idNode = doc.selectSingleNode("/Documents/Document/@Id");
        if(idNode != null){
            String id = idNode.getStringValue();
            return getDocumentById(reader, id);
        }
        
        return null;
    }

    public static Document getDocumentById(String id) throws DocumentException {
        return getDocumentById(createReader(), id);
    }

    /**
     * Lets getDocumentByShareClassIds reuse its reader for the second request.
     */
    public static Document getDocumentById(SAXReader reader, String id) throws DocumentException {
        String urlDoc = "http://cms.content.example/webservice/retailcontent.asmx/GetDocumentById?docId=" + id;
        return reader.read(urlDoc);
    }

    public static Document getDecumentByUrl(String urlDoc) throws DocumentException {
        return createReader().read(urlDoc);
    }

    // Reader that does not resolve external entities or DTDs.
    private static SAXReader createReader() throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A parser that rejects one of these features raises SAXException, which is wrapped
            // here so callers see only DocumentException.
            throw new DocumentException(e);
        }
        return reader;
    }
}
