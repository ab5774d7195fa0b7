/*
 * Checks the StreamUtils CSV round trip and the rows that ActionUrlUtil.PackageType builds. Each
 * test writes into a TemporaryFolder that JUnit creates before the test and deletes after it, so
 * files never collide across runs.
 */
package com.calroro.srt.common.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calroro.srt.common.util.ActionUrlUtil.OperateType;
import com.calroro.srt.common.util.ActionUrlUtil.PackageType;
import com.opensymphony.xwork2.config.entities.ActionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The CSV that ActionUrlUtil writes and ActionUrlHelper reads back by column. */
public class StreamUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void csvRowsComeBackAsWritten() throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "http://host:8080", "/stock/", "quote", "http://host:8080/stock/quote.html?" });
		rows.add(new String[] {});
		// A comma, embedded quotes and an empty field must all survive quoting, and the empty row
		// above must come back as a zero-length array rather than be dropped, which is why three
		// rows are read.
		rows.add(new String[] { "a,b", "say \"hi\"", "" });
		String path = new File(folder.getRoot(), "url-list.csv").getAbsolutePath();

		StreamUtils.writerIntoCSV(path, rows);
		List<String[]> read = StreamUtils.readFromCSV(path);

		assertEquals(3, read.size());
		assertArrayEquals(rows.get(0), read.get(0));
		assertEquals(0, read.get(1).length);
		assertArrayEquals(rows.get(2), read.get(2));
	}

	@Test
	public void aMissingFileHasNoRows() {
		// A missing file gives an empty list, not an exception.
		assertTrue(StreamUtils.readFromCSV(new File(folder.getRoot(), "none.csv").getAbsolutePath()).isEmpty());
	}

	@Test
	public void componentPackagesGetDistinctMonitorNumbers() {
		List<String[]> rows = new ArrayList<String[]>();
		PackageType.assembleConfigInfo(Collections.<String, ActionConfig>singletonMap("c-quote", null), rows, OperateType.MAPPING, PackageType.COMMON_COMPONENT_PACK_NAME);
		// The second call numbers on from the first, 1000 then 1001, so the counter is kept
		// outside the rows list; null ActionConfig values are enough here because only the map
		// keys show up in the rows.
		PackageType.assembleConfigInfo(Collections.<String, ActionConfig>singletonMap("c-chart", null), rows, OperateType.MAPPING, PackageType.COMMON_COMPONENT_PACK_NAME);
		assertArrayEquals(new String[] { "c-quote", "1000" }, rows.get(0));
		assertArrayEquals(new String[] { "c-chart", "1001" }, rows.get(1));
	}
}
