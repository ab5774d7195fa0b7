/*
 * Stores and reads rendered HTML as files under the cache folder of the web-info path, with one
 * subfolder per upper-cased type and one file per upper-cased ticker, suffixed with the product id
 * when Local holds one. put writes the file and get reads it back. get returns null when the file
 * is missing, older than 26 hours, outside the cache folder or unreadable. Both methods check
 * their paths with isInside before touching the disk, and both must build names the same way or
 * get will miss what put wrote.
 */
package com.calroro.srt.common.cache;

import com.calroro.srt.common.util.Local;
import com.calroro.srt.common.util.PathUtils;
import com.calroro.srt.common.web.AuthFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * 缓存Html页面
 * 
 */
public class HtmlCache {
    private static final Logger logger = Logger.getLogger(HtmlCache.class.getName());

    public static void put(String ticker, String type, String html) {
        // Upper-casing and the product-id suffix must match get exactly; for ticker "abc", type
        // "page" and product id "7" the file is cache/PAGE/ABC-7.html.
        ticker = ticker.toUpperCase();
        String product_id = (String) Local.get(AuthFilter.PRODUCT_ID);
        if (product_id != null) {
            ticker = ticker + "-" + product_id;
        }

        type = type.toUpperCase();
        String path = PathUtils.getWebInfoPath() + "/cache/" + type;

        File file = new File(path);
        File oldFile = new File(path + "/" + ticker + ".html");
        // Writing is refused, with an error logged, when the type folder is not under the cache
        // folder or the file is not under the type folder, compared as canonical paths.
        if (!isInside(new File(PathUtils.getWebInfoPath() + "/cache"), file) || !isInside(file, oldFile)) {
            logger.error("Invalid cache file name for ticker " + ticker + " and type " + type);
            return;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        if (oldFile.exists()) {
            oldFile.delete();
        }

        BufferedWriter bW = null;
        try {
            bW = new BufferedWriter(new FileWriter(path + "/" + ticker + ".html"));
            bW.write(html);
            bW.flush();
        } catch (Exception e) {
            logger.error(e, e);
        } finally {
            if (bW != null) {
                try {
                    bW.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
    }

    public static String get(String ticker, String type) {
        long t1 = System.currentTimeMillis();
        ticker = ticker.toUpperCase();
        String product_id = (String) Local.get(AuthFilter.PRODUCT_ID);
        if (product_id != null) {
            ticker = ticker + "-" + product_id;
        }

        type = type.toUpperCase();
        String path = PathUtils.getWebInfoPath() + "/cache/" + type + "/" + ticker + ".html";
        File file = new File(path);
        File typeDir = new File(PathUtils.getWebInfoPath() + "/cache/" + type);
        if (!isInside(new File(PathUtils.getWebInfoPath() + "/cache"), typeDir) || !isInside(typeDir, file)) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        long lastWriteTime = file.lastModified();
        // 26 * 3600 * 1000 is 93,600,000 ms, which fits in an int; a file last written longer ago
        // than that counts as a miss.
        if (System.currentTimeMillis() - lastWriteTime > 26 * 3600 * 1000) { // 缓存文件26小时后过期
            return null;
        }
        BufferedReader bR = null;
        try {
            bR = new BufferedReader(new FileReader(file));
            String html = IOUtils.toString(bR);
            long t2 = System.currentTimeMillis();
            logger.info("Get HTML page time : " + (t2 - t1) + " for page " + path);
            System.out.println();
            return html;
        } catch (Exception e) {
            logger.error(e, e);
            return null;
        } finally {
            if (bR != null) {
                try {
                    bR.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
    }

    /**
     * Appends a separator before the prefix test so that a sibling such as cache2 does not pass as
     * inside cache; a path that cannot be resolved logs the error and counts as outside.
     */
    private static boolean isInside(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String child = target.getCanonicalPath();
            return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            logger.error(e, e);
            return false;
        }
    }

    /**
     * Mutable holder for a single public string value.
     */
    public static class StringModel {
        public String value;

        public StringModel(String value) {
            this.value = value;
        }
    }

}
