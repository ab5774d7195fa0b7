/*
 * Lists the known products, each with a name code, a numeric code, an ad flag, an optional
 * response handler, an optional interface version and an original flag. getProductEnum resolves a
 * code and version to a constant, falling back first to the original constant of that name and
 * then to COM. getProduct supplies the handler, or one shared BaseProduct when none is set.
 * Handlers are built when the enum initializes, which also runs AolProduct's static configuration
 * loading.
 */
package com.calroro.srt.common.auth;

/**
 * 产品枚举
 * 枚举 构造函数 不对外公开
 */
public enum ProductEnum {
	
	/*
	 * extVersion :
	 * Interface path for the version :
	 * 1:/VERSION1; 　
	 * 2:/VERSION2; 
	 * 3:/VERSION3; 
	 * 4:/VERSION4;
	 * .....
	 */
	DIRECT     ("DIRECT",2, false,  new DirectProduct(),   null, true),
	AWSEE      ("AWSEE",4,  false,  null,    		        null, true),
	AWSOE      ("AWSOE",3,  false,  new AwsoeProduct(),    null, true),
	QUOTE_SPEED("QS",5,     false,  new QsProduct(),        null, true),
	SITE_BUILDER("SB",6,    false,  null,       			null, true),
	
	/**
	 * Shares the "SB" name with SITE_BUILDER but is not original, so lookup picks these only by
	 * the exact version "2" or "3".
	 */
	SB_VERSION2 ("SB",62,    false,  null,       "2", false),
	SB_VERSION3 ("SB",63,    false,  null,       "3", false),
	
	MLE        ("MLE",7, false,  null,      null, true),
	PREMIUM    ("PREMIUM",1,  true,  null  ,null ,true),
	/**
	 * Returned by getProductEnum when no constant has the given name.
	 */
	COM 	   ("COM",-1, true,  null,      null, true),
	CAN        ("CAN",8,  true,  null,      null, true),
	UK         ("UK",9,  true,  null,       null, true),
	QTRADE     ("QTRADE",10,  true,  null,      null, true),
	AOL        ("AOL",11, true,  new AolProduct(), null, true),
	UK_A       ("UK_A",12,  false,  null,       null , true),
	ARC        ("ARC",13,  false,  null,       null , true),
	
	;

	//Products codeNum
	public static final int COM_NUM            =-1;
	/**
	 * Each equals the codeNum of the constant with the same name, for use with isSpecialPro.
	 */
	public static final int PREMIUM_NUM        = 1;
	public static final int DIRECT_NUM         = 2;
	public static final int AWSOE_NUM          = 3; //AWSOE
	public static final int AWSEE_NUM          = 4;
	public static final int QUOTE_SPEED_NUM    = 5;
	public static final int SITE_BUILDER_NUM   = 6;
	public static final int SB_VERSION2_NUM   = 62; //版本2
	public static final int SB_VERSION3_NUM   = 63; //版本3
	public static final int MLE_NUM            = 7;
	public static final int CAN_NUM            = 8;
	public static final int UK_NUM             = 9;
	public static final int QTRADE_NUM         = 10;
	public static final int AOL_NUM            = 11;
	public static final int UK_A_NUM           = 12;	
	public static final int ARC_NUM            =13;

	private String productName;
	private int codeNum ;
	private String extVersion ;
	private String extPath = "";
	private String uniqueIdentity = "";
	//Products advertising support
	private boolean supportAds;
	
	private boolean original ;

	private transient Product product = null ;
	private static final Product  BASE_PRODUCT = new BaseProduct() ;
	
	ProductEnum(String productName,int codeNum,boolean supportAds   ,Product product,String extVersion,boolean original){
		this.productName = productName;
		this.codeNum = codeNum ;
		this.supportAds = supportAds;
		this.product = product;
		this.extVersion = (extVersion==null)?"":extVersion ;
		// An empty version gives "/VERSION"; SB_VERSION2 gives "/VERSION2".
		this.extPath = "/VERSION" + this.extVersion;
		this.original = original ;
		// The version is appended twice: SB_VERSION2 gives "SB6222", DIRECT gives "DIRECT2".
		uniqueIdentity = this.productName + this.codeNum + this.extVersion + this.extVersion;
	}
	
	public String getUniqueIdentity() {
		return uniqueIdentity;
	}

	public String getProductName() {
		return productName;
	}

	public int getCodeNum() {
		return codeNum;
	}

	public boolean isSupportAds() {
		return supportAds;
	}

	public  Product getProduct(){
		return product == null ? BASE_PRODUCT : product;
	}
	
	public static  ProductEnum getProductEnum(String productCode,String extVersion){
		String upperCode = String.valueOf(productCode).toUpperCase();
		ProductEnum fallback = null;
		for(ProductEnum product:ProductEnum.values()){
			// The first exact name-and-version match wins. A null version matches nothing, so
			// ("SB", null) and ("SB", "9") both end at SITE_BUILDER. A null code becomes "NULL"
			// and ends at COM.
			if(product.getProductName().equals(upperCode) && product.getExtVersion().equalsIgnoreCase(extVersion) ){
				return product;
			}else if(product.getProductName().equals(upperCode) && product.isOriginal()){
				fallback = product;
			}
		}
		//计算后未找到 求全集 做兜底
		return fallback == null ? COM : fallback ;
		
	}
	
	public boolean isSpecialPro(int pCodeNum) {
		if(codeNum == pCodeNum){
			return true ;
		}
		return false;
	}

	public String getExtVersion() {
		return extVersion;
	}


	public String getExtPath() {
		return extPath;
	}
	
	public boolean isOriginal() {
		return original;
	}

	public static void main(String[] args) {
		System.out.println(getProductEnum("SB", "3"));
	}
}
