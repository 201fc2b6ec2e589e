/*
 * Declares the car calls: brand, series and model lookups, plate lists by region, checks and fault
 * codes, position and OBD data, trips, and reading or updating a car's detail record. The
 * @Endpoint annotation gives each method's verb and URI template. Braces in the template name its
 * @PathVariable arguments, including those in query strings. Every URI carries {token}, and no
 * method takes it as an argument.
 */
package com.taltador.carcore.service;

import com.talvotra.android.utils.restful.HttpMethod;
import com.talvotra.android.utils.restful.RESTfulClientProxy;
import com.talvotra.android.utils.restful.annotation.Endpoint;
import com.talvotra.android.utils.restful.annotation.Param;
import com.talvotra.android.utils.restful.annotation.PathVariable;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.android.utils.thread.AsyncOperation;

public interface MyCarService extends RESTfulClientProxy {
	
	@Endpoint(method = HttpMethod.GET, uri = "/users/check/tip?token={token}")
	public AsyncOperation getCarAiCheck(AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.GET, uri = "/users/car/brand/list?token={token}")
	public AsyncOperation getCarBrandList(AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/users/car/plate/list/{regionCode}?token={token}")
	public AsyncOperation getPlateList(@PathVariable("regionCode")String regionCode, AsyncCallback callback);

	
	/**
	 * Lists by brand alone. getCarModelList adds a series segment to the same path.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/users/car/model/list/{brandId}?token={token}")
	public AsyncOperation getCarSetList(@PathVariable("brandId") String brandId,AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.GET, uri = "/users/car/model/list/{brandId}/{series}?token={token}")
	public AsyncOperation getCarModelList(@PathVariable("brandId") String brandId,@PathVariable("series") String series,AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.GET, uri = "/users/car/check/{carId}?token={token}")
	public AsyncOperation getCarCheck(@PathVariable("carId") String carId,AsyncCallback callback);
	
	
	/**
	 * dtcCodes is placed whole into a single path segment.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/users/dtc/code/{dtcCodes}?token={token}")
	public AsyncOperation getCarHitch(@PathVariable("dtcCodes") String dtcCodes,AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.GET, uri = "/users/position/{carId}?token={token}")
	public AsyncOperation getCarLatlng(@PathVariable("carId") String carId,AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.GET, uri = "/users/obd/detail/{carId}?token={token}")
	public AsyncOperation getCarOBD(@PathVariable("carId") String carId,AsyncCallback callback);

	
	/**
	 * getTrackInfo declares this same GET URI with the same trackId argument.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/users/track/detail/{trackId}?token={token}")
	public AsyncOperation getMyCarTripInfo(@PathVariable("trackId") String trackId,AsyncCallback callback);
	
	
	
	/**
	 * getTripStat and loadMoreTrip take the same carId, page and pageSize query values. They
	 * differ only in the path.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/users/month/track?token={token}&carId={carId}&page={page}&pageSize={pageSize}")
	public AsyncOperation getTripStat(@PathVariable("carId") String carId,@PathVariable("page")int page,@PathVariable("pageSize")int pageSize,AsyncCallback callback);

	
	@Endpoint(method = HttpMethod.GET, uri = "/users/track/detail/{trackId}?token={token}")
	public AsyncOperation getTrackInfo(@PathVariable("trackId") String trackId,AsyncCallback callback);

	/**
	 * date is bound as text straight into the query string.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/users/date/track?token={token}&carId={carId}&date={date}")
	public AsyncOperation getTripByDate(@PathVariable("carId")String carId,@PathVariable("date")String date,AsyncCallback callback);
	
	@Endpoint(method = HttpMethod.GET, uri = "/users/more/track?token={token}&carId={carId}&page={page}&pageSize={pageSize}")
	public AsyncOperation loadMoreTrip(@PathVariable("carId")String carId,@PathVariable("page")int page,@PathVariable("pageSize")int pageSize,AsyncCallback callback);
	
	
	
	@Endpoint(method = HttpMethod.POST, uri = "/users/car/detail/update?token={token}")
	public AsyncOperation getUpdateFilesInfo(@Param("carId")String carId,@Param("modelId")String modelId,
			@Param("fuelType")String fuelType,@Param("tireType")String tireType,@Param("plateNumber")String plateNumber,
			@Param("ownerName")String ownerName,@Param("ownerPhone") String ownerPhone,@Param("registDate.time")long registDate,
			@Param("chassisNumber") String chassisNumber,@Param("inspectDate.time")long inspectDate,@Param("inspectValid.time")String inspectValid,
			@Param("inspectUnit")String inspectUnit,@Param("inspectOpinion")String inspectOpinion,@Param("maintenanceCycle")double maintenanceCycle,
			@Param("prevMaintenanceMileage")double prevMaintenanceMileage,@Param("currentMileage")double currentMileage,
			@Param("insuranceCompany")String insuranceCompany,@Param("custServicePhone")String custServicePhone,@Param("adjusterName")String adjusterName,
			@Param("adjusterPhone")String adjusterPhone,@Param("policyEffectDate.time")long policyEffectDate,@Param("policyExpireDate.time")long policyExpireDate,AsyncCallback callback);
	
	
	@Endpoint(method = HttpMethod.GET, uri = "/users/my/car/{carId}?token={token}")
	public AsyncOperation getMyCar(@PathVariable("carId") String carId,AsyncCallback callback);
	
	
	/**
	 * Reads from /users/car/detail/{carId}, the record that getUpdateFilesInfo posts changes to.
	 * getMyCar uses /users/my/car with the same carId.
	 */
	@Endpoint(method = HttpMethod.GET, uri = "/users/car/detail/{carId}?token={token}")
	public AsyncOperation getMyCarFilesInfo(@PathVariable("carId") String carId,AsyncCallback callback);
	

	
}
