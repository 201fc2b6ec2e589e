/*
 * Maps a paged list of phone-book matches into BookMatchEntity objects. Each holds the "phone"
 * value as its phone number, plus a user id and a friend flag. parseResult reads the paging fields
 * first, then parseData rebuilds the list, leaving it empty when no results array is present.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class BookMatchInfo extends BaseListResponse {

	private static final long serialVersionUID = 8037026475854970304L;
	private List<BookMatchEntity> bookMatchList;

	public List<BookMatchEntity> getBookMatchList() {
		return bookMatchList;
	}

	public void parseResult(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		parseData(jObj);
	}
	
	private void parseData(JSONObject jObj){
		bookMatchList = new ArrayList<BookMatchEntity>();
		if(getResultBody() != null){
			for(Object o:getResultBody()){
				JSONObject ob = (JSONObject) o;
				BookMatchEntity entity = new BookMatchEntity();
				entity.setPhoneNum(getStringValue("phone", ob));
				entity.setUserId(getStringValue("userId", ob));
				entity.setFriend(getBooleanValue("friend", ob));
				bookMatchList.add(entity);
			}
		}
	}
}
