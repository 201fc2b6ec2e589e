/*
 * Turns a list-style JSON response into a list of CommentsInfo objects. The inherited basicParse
 * runs first and fills the result body. parseData then walks that body and makes one CommentsInfo
 * per element, copying content, logoUrl, displayTime and nickName as strings.
 */
package com.taltador.carcore.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class CommentsList extends BaseListResponse implements Serializable{
	private static final long serialVersionUID = 8476886729281191143L;
	private List<CommentsInfo> commentsInfo;

	public List<CommentsInfo> getCommentsInfo() {
		return commentsInfo;
	}

	public void setCommentsInfo(List<CommentsInfo> commentsInfo) {
		this.commentsInfo = commentsInfo;
	}

	public CommentsList(){}
	
	public CommentsList(Object result){
		this.parse(result);
	}
	
	@Override
	public CommentsList parse(Object result) {
		JSONObject jObj = (JSONObject)result;	
		basicParse(jObj);		
		parseData(jObj);
		return this;
	}
	private void parseData(JSONObject jObj) {
		// A fresh list replaces the old one on each parse, so parsing again does not pile up
		// duplicates. An absent or empty result body leaves an empty list rather than null.
		commentsInfo = new ArrayList<CommentsInfo>();
		if(this.getResultBody()!=null && this.getResultBody().size()>0){
			for(Object o : this.getResultBody()){
				JSONObject ob = (JSONObject) o;
				CommentsInfo info = new CommentsInfo();
				parseComments(info,ob);
				commentsInfo.add(info);
			}
		}
	}
	private void parseComments(CommentsInfo info, JSONObject ob) {
		info.setContent(getStringValue("content", ob));
		info.setLogoUrl(getStringValue("logoUrl", ob));
		info.setDisplayTime(getStringValue("displayTime", ob));
		info.setNickName(getStringValue("nickName", ob));
	}

}
