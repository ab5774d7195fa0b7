package com.calroro.srt.common.util;

import com.calroro.srt.common.util.io.StreamUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Workbook;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import net.sf.json.JSONObject;

/**
 * helper to handler special action url
 */
public final class ActionUrlHelper {

	/**
	 * These lists are filled by parseOriginalURL, which empties them first, so a second call
	 * replaces the entries from the first.
	 */
	private static Map<String,List<String>> urlMap = new HashMap<String,List<String>>();  //universe url map
	private static Map<String,List<String>> projectMap = new HashMap<String,List<String>>();  //project map 
	private static final String[] SUPPORT_UNIVERSE = {"CEF","ETF","FUND","STOCK"};
	static{
		try {
			// Every supported universe gets a list up front, so urlMap.get(universe) below is
			// never null.
			for(String universe : SUPPORT_UNIVERSE)
				urlMap.put(universe, new ArrayList<String>());
			JSONObject jo = ConfigUtil.getJSONObject("PROJECT_SUPPORT");
			Iterator<?> it = jo.keys();
			while(it.hasNext()){
				String projectName = String.valueOf(it.next());
				String s = jo.getString(projectName);
				// Keys are upper-cased to match the upper-cased base path. A value like "ETF#FUND"
				// splits into universe names, and each must appear in SUPPORT_UNIVERSE to have a
				// list in urlMap.
				projectMap.put(projectName.toUpperCase(), Arrays.asList(s.split("#")));
			}
			System.out.println(projectMap);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 *form url list accroding to the original url(.csv file)
	 */
	public static void parseOriginalURL(String path){
		List<String[]> urlList = StreamUtils.readFromCSV(path);
		for(List<String> list : urlMap.values())
			list.clear();
		for(String[] row : urlList){
			// Columns used are 0 for the base path, 1 for the namespace and 3 for the request URL,
			// matching the rows ActionUrlUtil writes for collection. Blank separator rows are
			// skipped.
			String url = getIndexVal(row,3);
			if(org.apache.commons.lang.StringUtils.isEmpty(url)) continue;
			String base = getIndexVal(row,0).toUpperCase();
			String nameSpace = getIndexVal(row, 1).toUpperCase();
			boolean matchUniverse = false;
			for(String universe : SUPPORT_UNIVERSE){
				// This is a substring test and the first universe in array order wins, so a
				// namespace containing both ETF and FUND goes to ETF only.
				if(nameSpace.indexOf(universe) != -1 || base.indexOf(universe) != -1){
					assembleUrl(urlMap.get(universe), "UNIVERSE_" + universe, url);
					matchUniverse = true;
					break;
				}
			}
			if(!matchUniverse){
				Set<Map.Entry<String,List<String>>> set = projectMap.entrySet();
				Iterator<Map.Entry<String,List<String>>> iterator = set.iterator();
				Map.Entry<String,List<String>> entry;
				while(iterator.hasNext()){
					entry = iterator.next();
					// Only the first project whose name occurs in the base path is used. HashMap
					// iteration order decides which one when several match.
					if(base.indexOf(entry.getKey()) != -1){
						List<String> universeTypes = entry.getValue();
						for(String ut : universeTypes)
							assembleUrl(urlMap.get(ut), "UNIVERSE_" + ut, url);
						break;
					}
				}
			}
		}
		writeIntoXls();
	}
	
	/**
	 * write the mapping url to xls accroding to the universe type
	 */
	private static void writeIntoXls(){
		WritableWorkbook wb;
		WritableSheet ws;
		try {
			wb = Workbook.createWorkbook(new File(PathUtils.getWebInfoPath() + "/url_collection.xls"));
			Set<Map.Entry<String,List<String>>> set = urlMap.entrySet(); 
			int sheetNum = 0;
			for(Map.Entry<String, List<String>> entry : set){
				String sheetName = entry.getKey();
				List<String> list = entry.getValue();
				// Empty universes get no sheet, so sheet indices stay contiguous.
				if(list.isEmpty()) continue;
				ws = wb.createSheet(sheetName, sheetNum);
				ws.setColumnView(0, 500);
				int j = 1;
				WritableHyperlink link;
				for(String url : list){
					// Links start at row 1 in column 0. A malformed URL ends the loop, and the
					// workbook is then never written.
					link = new WritableHyperlink(0,j,new URL(url));
					ws.addHyperlink(link);
					j++;
				}
				sheetNum++;
			}
			wb.write();
			wb.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * return the empty str if the array size is not bigger than the index
	 */
	private static String getIndexVal(String[] str,int index){
		return str.length > index ? str[index] : "";
	}
	
	/**
	 * assembly the whole url merge the restful url with the original one
	 */
	private static void assembleUrl(List<String> list,String proKey,String url){
		// The config value is a comma-separated list of suffixes, each appended to the URL. For
		// example, "x=1,y=2" on ".../a.html?" gives two entries.
		String s = ConfigUtil.getString(proKey);
		String[] paramArr = s.split(",");
		for(String param : paramArr){
			list.add(new StringBuilder(url).append(param).toString());
		}
	}
	
	public static void main(String[] args){
	}
}
