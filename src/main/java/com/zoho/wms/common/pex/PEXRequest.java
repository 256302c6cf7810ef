/*
 * Describes a request to a URL as a PEXEvent, passing code 3, or 4 when built as a partial
 * request, plus the payload to the base constructor. The operation string joins request type,
 * method, the product from the WmsService and the URL.
 */
package com.zoho.wms.common.pex;

import com.zoho.wms.common.WmsService;

import java.util.Enumeration;
import java.util.Hashtable;

public class PEXRequest extends PEXEvent{
	private String method="GET";
	private String type="req";
	private Hashtable cookies=new Hashtable();
	private String prd;
	private String url;
	public PEXRequest(WmsService wms,String url,Object obj){
		super(3,obj);
		this.prd=wms.getPrd();
		this.url=url;
	}
	public PEXRequest(WmsService wms,String url,Object obj,boolean isPartialRequest){
		super(4,obj);
		this.prd=wms.getPrd();
		this.url=url;
		if(isPartialRequest)
		{
			type="preq";
		}
	}
	/**
	 * Stores or replaces the named value, then rebuilds the whole cookie string from every entry,
	 * such as "a=1;b=2;", in Hashtable order rather than insertion order.
	 */
	public void addCookie(String name,String value){
		cookies.put(name,value);
		Enumeration keys=cookies.keys();
		StringBuilder builder=new StringBuilder();
		while(keys.hasMoreElements()){
			String key=(String)keys.nextElement();
			builder.append(key);
			builder.append("=");
			builder.append(cookies.get(key));
			builder.append(";");
		}
		setCookie(builder.toString());
	}
	@Override
	protected String getName(){
		return url;
	}
	@Override
	protected String getOperation(){
		return type+"."+method+"@"+prd+":"+url;
	}
	public void setMethod(String method){
		this.method=method;
	}
}
