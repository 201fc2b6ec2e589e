/*
 * Reads a driving-rank response into two parts. The top-level rank, grade and averageFuel are
 * taken from the response object itself. Each element of the result body, filled by basicParse,
 * becomes one DriveRankInfo. Parsing runs through parseAll, which returns nothing, and the
 * constructor that takes a result calls it.
 */
package com.taltador.carcore.data.pojo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class DriveRankList extends BaseListResponse{
	private static final long serialVersionUID = 4437664470522304821L;
	private int rank;
	private String grade;
	private String averageFuel;
	private List<DriveRankInfo> info;
	
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getAverageFuel() {
		return averageFuel;
	}

	public void setAverageFuel(String averageFuel) {
		this.averageFuel = averageFuel;
	}


	public List<DriveRankInfo> getInfo() {
		return info;
	}

	public void setInfo(List<DriveRankInfo> info) {
		this.info = info;
	}

	public DriveRankList() {}

	public DriveRankList (Object result) {
		this.parseAll(result);
	}

	public void parseAll(Object result) {
		JSONObject jObj = (JSONObject)result;	
		basicParse(jObj);		
		parseData(jObj);
	}

	private void parseData(JSONObject jObj) {
		// The summary values are read from the top-level object passed in, not from the
		// result-body elements. The list is rebuilt from empty on each call.
		this.setAverageFuel(getStringValue("averageFuel", jObj));
		this.setGrade(getStringValue("grade", jObj));
		this.setRank(getIntValue("rank", jObj));
		info = new ArrayList<DriveRankInfo>();
		if(this.getResultBody()!=null && this.getResultBody().size()>0){
			for(Object o : this.getResultBody()){
				JSONObject ob = (JSONObject) o;
				info.add( new DriveRankInfo(ob));
			}
		}
	} 
	
}
