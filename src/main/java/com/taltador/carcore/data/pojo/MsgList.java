/*
 * Turns a list response into MsgInfo objects. After basicParse fills the result body, each element
 * goes to MsgInfo's parsing constructor, which runs basicParse again on that element. An absent or
 * empty body gives an empty list, rebuilt on every parse.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class MsgList extends BaseListResponse {
	private static final long serialVersionUID = -8927112220468515795L;
	private List<MsgInfo> info ;

	public List<MsgInfo> getInfo() {
		return info;
	}

	public void setInfo(List<MsgInfo> info) {
		this.info = info;
	}

	public MsgList(){}
	
	public MsgList(Object result){
		this.parse(result);
	}
	
	@Override
	public MsgList parse(Object result) {
		JSONObject jObj = (JSONObject)result;	
		basicParse(jObj);		
		parseData(jObj);
		return this;
	}
	private void parseData(JSONObject jObj) {
		info = new ArrayList<MsgInfo>();
		if(this.getResultBody()!=null && this.getResultBody().size()>0){
			for(Object o : this.getResultBody()){
				JSONObject ob = (JSONObject) o;
				info.add(new MsgInfo(ob));
			}
		}
	}
}
