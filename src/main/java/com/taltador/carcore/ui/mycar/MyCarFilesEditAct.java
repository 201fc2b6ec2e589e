/*
 * Edits a single field of a car record and saves the whole record. The intent carries the full
 * record under "filesInfo" and the tapped entry under "currInfo"; createIntent puts them there,
 * and onCreate reads both before initView, which depends on them. Date fields open a date picker
 * instead of the keyboard, and mileage fields are prefilled with the raw number. The right bar
 * button runs done, which writes the input into the record field named by the entry's className
 * through reflection and then sends every field to the update service. After a successful save it
 * returns RESULT_OK and closes, which makes the list screen reload.
 */
package com.taltador.carcore.ui.mycar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltador.carcore.R;
import com.taltador.carcore.app.App;
import com.taltador.carcore.app.AppActivity;
import com.taltador.carcore.data.pojo.BaseResponse;
import com.taltador.carcore.data.pojo.FilesInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.service.MyCarService;
import com.taltador.carcore.util.DateUtil;
import com.talvotra.android.utils.restful.HttpAssistant;
import com.talvotra.android.utils.restful.RESTfulClient;
import com.talvotra.android.utils.thread.AsyncCallback;
import com.talvotra.utils.StringTools;

import java.lang.reflect.Field;
import java.util.Calendar;

import net.minidev.json.JSONObject;

/**
 * 我的车档案信息
 * 
 */
public class MyCarFilesEditAct extends AppActivity {

    /**
     * Dialog id shared by showDialog and onCreateDialog.
     */
    private static final int DATE_DIALOG = 0;
    private EditText editData;
    private TextView txtTitle;
    private FilesInfo mCurrInfo;
    /**
     * Calendar used for today's date when the field holds no usable date.
     */
    private Calendar c;
    /**
     * Record from the intent; done mutates one field of it and then sends all of its fields.
     */
    private MyCarFilesInfo myCarFiles;
    private MyCarService service = RESTfulClient.getInstance().getClientProxy(MyCarService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mycar_files_edit);
        mCurrInfo = (FilesInfo) getIntent().getSerializableExtra("currInfo");
        myCarFiles = (MyCarFilesInfo)getIntent().getSerializableExtra("filesInfo");
        initView();
        initActionBar();
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txtFilesTitle);
        editData = (EditText) findViewById(R.id.etFilesData);
        txtTitle.setText(mCurrInfo.getTitle());
        editData.setText(mCurrInfo.getData());
        TextView iv_unit = (TextView) findViewById(R.id.iv_unit);
        // A field whose name contains "Date", or the inspectValid field, is not focusable, so a
        // tap opens the picker and the keyboard never appears.
        if (mCurrInfo.getClassName().contains("Date") || mCurrInfo.getClassName().equals("inspectValid")) {
            editData.setFocusable(false);
            editData.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    showDialog(DATE_DIALOG);
                }
            });
        } else {
        	// The list's text for mileage items carries a unit suffix, so the field is refilled
        	// from the record's number, truncated to int: 5000.7 becomes "5000", and the unit
        	// label is shown beside it.
        	if (mCurrInfo.getClassName().equals("maintenanceCycle")) {
            	editData.setInputType(InputType.TYPE_CLASS_TEXT);
            	editData.setText(String.valueOf((int)myCarFiles.getMaintenanceCycle()));
                iv_unit.setVisibility(View.VISIBLE);
            } else if (mCurrInfo.getClassName().equals("currentMileage")) {
            	editData.setInputType(InputType.TYPE_CLASS_TEXT);
            	editData.setText(String.valueOf((int)myCarFiles.getCurrentMileage()));
                iv_unit.setVisibility(View.VISIBLE);
            } else if (mCurrInfo.getClassName().equals("prevMaintenanceMileage")) {
            	editData.setInputType(InputType.TYPE_CLASS_TEXT);
            	editData.setText(String.valueOf((int)myCarFiles.getPrevMaintenanceMileage()));
                iv_unit.setVisibility(View.VISIBLE);
            } else {
                editData.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /**
     * Starts from today, or from the field's text when it splits on "-" into exactly three parts.
     * The middle part is reduced by one because Calendar and DatePicker months are zero-based, so
     * a middle part of 3 becomes index 2. Activity-managed dialogs are created once per id, so
     * this initial date is worked out only on the first open.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DATE_DIALOG:
            c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            if (!StringTools.isEmpty(String.valueOf(editData.getText()))) {
                String[] date = String.valueOf(editData.getText()).split("-");
                if (date.length == 3) {
                    year = Integer.parseInt(date[0]);
                    month = Integer.parseInt(date[1]) - 1;
                    day = Integer.parseInt(date[2]);
                }
            }
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // The chosen month is turned back into a one-based number without zero
                    // padding. The same three-part split reads it back on a later open.
                    editData.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }, year, month, day);
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * With no network it only shows a toast. Otherwise it writes the input into the record and
     * then sends the request, in that order. getField finds only public fields, so className must
     * name a public field of MyCarFilesInfo. Mileage and maintenanceCycle input is parsed as a
     * double. Input such as "1.2.3", which splits into three parts, and any text that fails to
     * parse both show a format-error toast and return without sending. The other reflection
     * exceptions are only printed, and the request still goes out.
     */
    private void done() {
    	if (!HttpAssistant.isNetworkAvailable(this)) {
    		closeProgress();
            toastNetworkNotAvailable();
    	} else {
    		Class<MyCarFilesInfo> clazz = MyCarFilesInfo.class;
    		try {
    			// the edited item names the field it writes back to
    			Field dField = clazz.getField(mCurrInfo.getClassName());
    			if(mCurrInfo.getClassName().contains("Mileage") || mCurrInfo.getClassName().equals("maintenanceCycle")){
    				String inputStr = String.valueOf(editData.getText());
    				if(inputStr.contains(".")){
    					String[] tempStr = inputStr.split("\\.");
    					if(tempStr.length > 2){
    						Toast.makeText(MyCarFilesEditAct.this, "格式错误", Toast.LENGTH_SHORT).show();
    						return;
    					}
    				}
    				// The field receives a Double, so it must be declared as double or Double for
    				// this set to succeed.
    				dField.set(myCarFiles, Double.parseDouble(editData.getText().toString()));
    			}else
    				dField.set(myCarFiles, String.valueOf(editData.getText()));
    		} catch (SecurityException e) {
    			e.printStackTrace();
    		} catch (NoSuchFieldException e) {
    			e.printStackTrace();
    		} catch (NumberFormatException e) {
    			Toast.makeText(MyCarFilesEditAct.this, "格式错误", Toast.LENGTH_SHORT).show();
    			return;
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		}
    		// Sends the full record, not just the edited field; the four date fields pass through
    		// DateUtil.formatStr first.
    		showWaitingProgress();
    		String carId = getCurrentUser().getCarId();
    		addOperation(service.getUpdateFilesInfo(carId, myCarFiles.getModelId(), myCarFiles.getFuelType(), 
    				myCarFiles.getTireType(), myCarFiles.getPlateNumber(), myCarFiles.getOwnerName(), 
    				myCarFiles.getOwnerPhone(), DateUtil.formatStr(myCarFiles.getRegistDate()), 
    				myCarFiles.getChassisNumber(), DateUtil.formatStr(myCarFiles.getInspectDate()), 
    				myCarFiles.getInspectValid(), myCarFiles.getInspectUnit(), 
    				myCarFiles.getInspectOpinion(), myCarFiles.getMaintenanceCycle(), 
    				myCarFiles.getPrevMaintenanceMileage(), myCarFiles.getCurrentMileage(), 
    				myCarFiles.getInsuranceCompany(), myCarFiles.getCustServicePhone(), 
    				myCarFiles.getAdjusterName(), myCarFiles.getAdjusterPhone(),
    				DateUtil.formatStr(myCarFiles.getPolicyEffectDate()), DateUtil.formatStr(myCarFiles.getPolicyExpireDate()),
    				new AsyncCallback() {

						// The response description is shown either way. Only a success sets
						// RESULT_OK and closes the screen; a failed save keeps the user here with
						// the input intact.
						@Override
						public void success(Object jObj, Object arg1) {
							closeProgress();
							BaseResponse response= new BaseResponse();
							response.parse((JSONObject) jObj);
							toast(response.getRespDesc());
							if (response.isSuccess()) {
								Intent it = new Intent();
								setResult(RESULT_OK, it);
								finish();
							}
						}
						
						@Override
						public void error(Exception exception, Object arg1) {
							closeProgress();
							toastServiceNotAvailable();
						}
					}));
    	}
    }

    private void initActionBar() {
        setBarLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                backKeyCallBack();
            }
        });
        setBarRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	// done runs only when checkExperience returns false.
            	if (!checkExperience()) {
                    done();
                }
            }
        });
    }

    @Override
    protected void backKeyCallBack() {
        finish();
    }

    /**
     * The extra keys must match the ones onCreate reads; both objects travel as Serializable
     * extras.
     */
    public static Intent createIntent(MyCarFilesInfo entry,FilesInfo currInfo) {
        Intent intent = new Intent(App.getCurrentActivity(), MyCarFilesEditAct.class);
        intent.putExtra("filesInfo", entry);
        intent.putExtra("currInfo", currInfo);
        return intent;

    }
}
