package freemarker.core;

import static org.junit.Assert.assertEquals;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;

import org.junit.Test;

/** The library's include instruction in a template's canonical form. */
public class IncludeTest {

	@Test
	public void includeWithALiteralEncodingHasACanonicalForm() throws Exception {
		Template template = new Template("page/quote.ftl",
				new StringReader("<#include \"../common/header.ftl\" encoding=\"UTF-8\">"), new Configuration());
		assertEquals("<#include \"../common/header.ftl\" encoding=\"UTF-8\"/>", template.toString());
	}
}
