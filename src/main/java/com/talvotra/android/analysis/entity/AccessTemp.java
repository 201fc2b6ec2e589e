/*
 * Times one visit: construction stamps the entry time, and setLeaveTime(Date) stamps the exit and
 * works out the stay in milliseconds.
 */
package com.talvotra.android.analysis.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccessTemp {
	
	/**
	 * Shared by all instances. setLeaveTime parses the entry string back using this same
	 * second-precision pattern.
	 */
	private  static 	SimpleDateFormat formatter	 = new SimpleDateFormat ("yyyyMMddHHmmss"); 
	  /**
	  *　停留时长(毫秒)
	  */
	private Long staySeconds = 0l;
	      		 
     /** 
     * 进入时间 
     */ 
	private String enterTime;
 		 
     /** 
     * 离开时间 
     */ 
    private String leaveTime;
   
	public Long getStaySeconds() {
		return staySeconds;
	}

	public void setStaySeconds(Long staySeconds) {
		this.staySeconds = staySeconds;
	}

	

	public AccessTemp()
	{
		enterTime = formatter.format(new Date());
	}
	
	public String getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime; 
	}

	public void setLeaveTime(Date date)
	{
		leaveTime = formatter.format(date);
		if(getEnterTime() != null)
		{
			try {
			Date st = formatter.parse(getEnterTime());
			// The entry loses its milliseconds when formatted but the exit does not, so entering
			// at 12:00:00.700 and leaving at 12:00:05.300 gives 5300. Non-positive gaps and parse
			// failures keep the old value.
			Long time = date.getTime() - st.getTime();
			if(time > 0)
			{
				staySeconds = time;
			}
			} catch (Exception e) {
			}
		}
		
	}
	
}
