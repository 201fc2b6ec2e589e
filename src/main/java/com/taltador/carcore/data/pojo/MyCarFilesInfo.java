/*
 * parse fills a car file from a response: private fields are read by explicit keys, and every
 * public instance field is read by reflection with the field name as its key. The getters return
 * values of either kind, while getCarInfoArr and getUserInfo return fixed-order arrays for
 * display. Because public fields are read by name, adding, renaming or retyping one changes which
 * key is read and how the value is converted.
 */
package com.taltador.carcore.data.pojo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minidev.json.JSONObject;

/**
 * 车辆档案. 可编辑项为public字段, 字段名即JSON键与修改时的参数名 (MyCarFilesEditAct按名写回).
 */
public class MyCarFilesInfo extends BaseResponse {

	private static final long serialVersionUID = 7369580211924361045L;

	private String carId = "";
	private String modelId = "";
	private String carLogoUrl = "";
	private String plateNumber = "";
	private String fuelType = "";
	private String fuelTypeStr = "";
	private String tireType = "";
	private String tireTypeStr = "";
	private String brandName = "";
	private String series = "";
	private String modelName = "";
	private String displacement = "";
	private String gearbox = "";
	private String pubYear = "";

	/**
	 * A public field of a type other than String or double is never set by parse, because
	 * assigning a String to it throws and the exception is swallowed.
	 */
	public String ownerName = "";
	public String ownerPhone = "";
	public String registDate = "";
	public String chassisNumber = "";
	public String inspectDate = "";
	public String inspectValid = "";
	public String inspectUnit = "";
	public String inspectOpinion = "";
	public String insuranceCompany = "";
	public String custServicePhone = "";
	public String policyEffectDate = "";
	public String policyExpireDate = "";
	public String adjusterName = "";
	public String adjusterPhone = "";
	/**
	 * For example, "currentMileage": 12000 arrives as a Number, becomes the text "12000" and is
	 * then stored as 12000.0.
	 */
	public double maintenanceCycle;
	public double prevMaintenanceMileage;
	public double currentMileage;

	@Override
	public MyCarFilesInfo parse(Object result) {
		JSONObject jObj = (JSONObject) result;
		basicParse(jObj);
		carId = getStringValue("carId", jObj);
		modelId = getStringValue("modelId", jObj);
		carLogoUrl = getStringValue("carLogoUrl", jObj);
		plateNumber = getStringValue("plateNumber", jObj);
		fuelType = getStringValue("fuelType", jObj);
		fuelTypeStr = getStringValue("fuelTypeStr", jObj);
		tireType = getStringValue("tireType", jObj);
		tireTypeStr = getStringValue("tireTypeStr", jObj);
		brandName = getStringValue("brandName", jObj);
		series = getStringValue("series", jObj);
		modelName = getStringValue("modelName", jObj);
		displacement = getStringValue("displacement", jObj);
		gearbox = getStringValue("gearbox", jObj);
		pubYear = getStringValue("pubYear", jObj);
		// public字段按字段名读取: String原样, double取数值 (无法解析为0)
		for (Field field : MyCarFilesInfo.class.getFields()) {
			// Skipping static fields keeps the inherited final constants out; they could not be
			// assigned anyway.
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			String val = getStringValue(field.getName(), jObj);
			try {
				// A double field given "" for a missing key, or any non-numeric text, throws
				// NumberFormatException. The empty catch swallows it and keeps the previous value,
				// which is 0.0 on a new object. String fields, by contrast, are always
				// overwritten, with "" for a missing key.
				if (field.getType() == double.class)
					field.setDouble(this, Double.parseDouble(val));
				else
					field.set(this, val);
			} catch (Exception e) {
			}
		}
		return this;
	}

	/**
	 * 与 R.array.mycar_archives_carinfo 同序: 品牌, 车系, 车型, 排量, 变速箱, 年款, 燃油类型, 轮胎类型.
	 * [0]为空表示未绑定车型
	 */
	public String[] getCarInfoArr() {
		// fuelType and tireType are the raw values, not the fuelTypeStr and tireTypeStr texts. A
		// new array is built on every call, so callers can change it freely.
		return new String[] { brandName, series, modelName, displacement, gearbox, pubYear, fuelType, tireType };
	}

	/**
	 * 与 R.array.mycar_archives_userinfo 同序
	 */
	public String[] getUserInfo() {
		// Covers only the owner and inspection fields. Insurance, adjuster and mileage values are
		// read through their getters or the public fields.
		return new String[] { ownerName, ownerPhone, registDate, chassisNumber, inspectDate, inspectValid, inspectUnit,
				inspectOpinion };
	}

	public String getCarId() {
		return carId;
	}

	public String getModelId() {
		return modelId;
	}

	public String getCarLogoUrl() {
		return carLogoUrl;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getFuelType() {
		return fuelType;
	}

	public String getFuelTypeStr() {
		return fuelTypeStr;
	}

	public String getTireType() {
		return tireType;
	}

	public String getTireTypeStr() {
		return tireTypeStr;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerPhone() {
		return ownerPhone;
	}

	public String getRegistDate() {
		return registDate;
	}

	public String getChassisNumber() {
		return chassisNumber;
	}

	public String getInspectDate() {
		return inspectDate;
	}

	public String getInspectValid() {
		return inspectValid;
	}

	public String getInspectUnit() {
		return inspectUnit;
	}

	public String getInspectOpinion() {
		return inspectOpinion;
	}

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public String getCustServicePhone() {
		return custServicePhone;
	}

	public String getPolicyEffectDate() {
		return policyEffectDate;
	}

	public String getPolicyExpireDate() {
		return policyExpireDate;
	}

	public String getAdjusterName() {
		return adjusterName;
	}

	public String getAdjusterPhone() {
		return adjusterPhone;
	}

	public double getMaintenanceCycle() {
		return maintenanceCycle;
	}

	public double getPrevMaintenanceMileage() {
		return prevMaintenanceMileage;
	}

	public double getCurrentMileage() {
		return currentMileage;
	}
}
