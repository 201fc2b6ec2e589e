/*
 * Gathers the app's screen navigation into static helpers. Each goTo method gets an Intent from
 * the target screen's own createIntent factory, passing its arguments through unchanged, and hands
 * it to one of the two wrappers at the top, which forward it to App. Screens that report back are
 * started for a result. Most of those use request code 0, the scan screen uses 2448, and the rest
 * take the code from the caller, who must check for that same number in its own result handler.
 * The class keeps no fields, so its helpers carry nothing from one call to the next.
 */
package com.taltador.carcore.app;

import android.content.Intent;

import com.taltador.carcore.data.pojo.CheckVO;
import com.taltador.carcore.data.pojo.FilesInfo;
import com.taltador.carcore.data.pojo.HitchInfo;
import com.taltador.carcore.data.pojo.MyCarFilesInfo;
import com.taltador.carcore.data.pojo.MyDiscoverInfo;
import com.taltador.carcore.data.pojo.TrackInfo;
import com.taltador.carcore.ui.ForgetPwdActivity;
import com.taltador.carcore.ui.ForgetPwdResetActivity;
import com.taltador.carcore.ui.GuideActivity;
import com.taltador.carcore.ui.HomeActivity;
import com.taltador.carcore.ui.SignInActivity;
import com.taltador.carcore.ui.SignUpActivity;
import com.taltador.carcore.ui.UpgradeActivity;
import com.taltador.carcore.ui.commons.BindDeviceActivity;
import com.taltador.carcore.ui.commons.CaptureActivity;
import com.taltador.carcore.ui.commons.ShareMapDetailsAct;
import com.taltador.carcore.ui.commons.URLActivity;
import com.taltador.carcore.ui.commons.UserDiscoverAct;
import com.taltador.carcore.ui.commons.UserMDParticularsAct;
import com.taltador.carcore.ui.discover.ActionListAct;
import com.taltador.carcore.ui.discover.ActionPublishAct;
import com.taltador.carcore.ui.discover.BookMatchAct;
import com.taltador.carcore.ui.discover.DrivingRankAct;
import com.taltador.carcore.ui.discover.FriendsCircleAct;
import com.taltador.carcore.ui.discover.FriendsCirclePublishAct;
import com.taltador.carcore.ui.discover.FriendsDetailsAct;
import com.taltador.carcore.ui.discover.FriendsListAct;
import com.taltador.carcore.ui.discover.FriendsMapFindAct;
import com.taltador.carcore.ui.discover.FriendsNearByAct;
import com.taltador.carcore.ui.discover.FriendsSearchAddAct;
import com.taltador.carcore.ui.discover.RecommendAppAct;
import com.taltador.carcore.ui.discover.TripRoadAct;
import com.taltador.carcore.ui.friend.GpsShareToFriendActivity;
import com.taltador.carcore.ui.mycar.ModifyPlateNumAct;
import com.taltador.carcore.ui.mycar.MyCarConditionAIAct;
import com.taltador.carcore.ui.mycar.MyCarConditionAct;
import com.taltador.carcore.ui.mycar.MyCarConditionDetailAct;
import com.taltador.carcore.ui.mycar.MyCarConditionListAct;
import com.taltador.carcore.ui.mycar.MyCarFilesAct;
import com.taltador.carcore.ui.mycar.MyCarFilesEditAct;
import com.taltador.carcore.ui.mycar.MyCarHitchAct;
import com.taltador.carcore.ui.mycar.MyCarOBDDetailAct;
import com.taltador.carcore.ui.mycar.MyCarTripDataDetailAct;
import com.taltador.carcore.ui.mycar.MyCarTripManagerAct;
import com.taltador.carcore.ui.mycar.MyCarTripMapDetailAct;
import com.taltador.carcore.ui.mycar.MyCarWhereAct;
import com.taltador.carcore.ui.mycar.MyTripStatActivity;
import com.taltador.carcore.ui.mycar.SelectCarBrandAct;
import com.taltador.carcore.ui.mycar.SelectCarModelAct;
import com.taltador.carcore.ui.mycar.SelectCarSetAct;
import com.taltador.carcore.ui.mycar.SelectPlateAct;
import com.taltador.carcore.ui.mycar.SingleChooseAct;
import com.taltador.carcore.ui.mycar.TrackShareToFriendActivity;
import com.taltador.carcore.ui.pictureutils.PictureAlbumAct;
import com.taltador.carcore.ui.pictureutils.PictureImageItem;
import com.taltador.carcore.ui.pictureutils.PictureMoreAct;
import com.taltador.carcore.ui.usercenter.ChoosePeccancyCarModelAct;
import com.taltador.carcore.ui.usercenter.ProfileAboutAppAct;
import com.taltador.carcore.ui.usercenter.ProfileAccountManagerAct;
import com.taltador.carcore.ui.usercenter.ProfileCarManageAct;
import com.taltador.carcore.ui.usercenter.ProfileEditPlateNumAct;
import com.taltador.carcore.ui.usercenter.ProfileEmergencyPhoneAct;
import com.taltador.carcore.ui.usercenter.ProfileModifyInfoAct;
import com.taltador.carcore.ui.usercenter.ProfileModifySexAct;
import com.taltador.carcore.ui.usercenter.ProfileMyActionAct;
import com.taltador.carcore.ui.usercenter.ProfileMyActionParticularsAct;
import com.taltador.carcore.ui.usercenter.ProfileMyMessageAct;
import com.taltador.carcore.ui.usercenter.ProfileMyPeccancyAct;
import com.taltador.carcore.ui.usercenter.ProfileMySettingAct;
import com.taltador.carcore.ui.usercenter.ProfileOtherPeccancyAct;
import com.taltador.carcore.ui.usercenter.ProfilePWDChangerAct;
import com.taltador.carcore.ui.usercenter.ProfilePeccancyListAct;
import com.taltador.carcore.ui.usercenter.ProfilePeccancyResultAct;
import com.taltador.carcore.ui.usercenter.ProfileUserCenterAct;
import com.taltador.carcore.ui.usercenter.ProfileWifiAct;
import com.taltador.carcore.ui.usercenter.ProfilesAddAccountAct;
import com.taltador.carcore.ui.usercenter.message.ProfileMyMessageListAct;

import java.util.List;

/**
 * Used only through its static methods; no instance is ever needed.
 */
@SuppressWarnings("all")
public class Navigator {
	
	/**
	 * Every helper below that expects no answer goes through here. A change to how plain screens
	 * are launched is therefore made in App alone, not in each goTo method.
	 */
	public static void startActivity(Intent intent) {
		App.startActivity(intent);
	}
	
	/**
	 * Every helper that expects an answer goes through here. Many of them share request code 0, so
	 * a receiver that sees 0 cannot tell from the code alone which of those screens replied and
	 * must use the result data or its own context.
	 */
	public static void startActivityForResult(Intent intent, int requestCode) {
		App.startActivityForResult(intent, requestCode);
	}
	
	public static void goToHomeActivity() {
		// Takes no arguments, so whatever the home screen needs must be set up inside its
		// createIntent.
		Navigator.startActivity(HomeActivity.createIntent());
	}
	
	public static void goToSignInActivity() {
		Navigator.startActivity(SignInActivity.createIntent());
	}
	
	public static void goToForgetPwdActivity() {
		Navigator.startActivity(ForgetPwdActivity.createIntent());
	}
	
	public static void goToForgetPwdResetActivity(String phoneNum) {
		// The phone number entered on the previous step is carried into the reset screen, so that
		// screen does not ask for it again.
		Navigator.startActivity(ForgetPwdResetActivity.createIntent(phoneNum));
	}
	
	public static void goToSignUpActivity() {
		Navigator.startActivity(SignUpActivity.createIntent());
	}
	
	/**
	 * Same Intent as the overload above, but started for a result under the caller's code, for
	 * callers that must act when sign-up finishes.
	 */
	public static void goToSignUpActivity(int requestCode) {
		Navigator.startActivityForResult(SignUpActivity.createIntent(), requestCode);
	}
	
	public static void goToBindDeviceActivity(String type) {
		// type is passed through as given; this class does not check its value.
		Navigator.startActivity(BindDeviceActivity.createIntent(type));
	}
	
	public static void goToCaptureScanActivity() {
		// The scan result comes back under the fixed request code 2448, so the receiving result
		// handler must test for exactly that number; changing it here means changing that check
		// too.
		Navigator.startActivityForResult(CaptureActivity.createIntent(), 2448);
	}
	
	public static void goToGpsShareActivity(String latlng) {
		// The position is passed as a single string rather than separate latitude and longitude
		// values, in whatever form createIntent expects.
		Navigator.startActivity(GpsShareToFriendActivity.createIntent(latlng));
	}
	
	public static void goToUrlActivity(String label, String url) {
		Navigator.startActivity(URLActivity.createIntent(label, url));
	}
	
	public static void goToMyCarConditionAct() {
		Navigator.startActivity(MyCarConditionAct.createIntent());
	}
	
	public static void goToMyCarTripManagerAct(String lastest_date_chn) {
		// The date string is passed through untouched; any parsing happens in the target screen.
		Navigator.startActivity(MyCarTripManagerAct.createIntent(lastest_date_chn));
	}
	
	public static void goToMyTripStatActivity() {
		Navigator.startActivity(MyTripStatActivity.createIntent());
	}
	
	public static void goToMyCarOBDDetailAct() {
		Navigator.startActivity(MyCarOBDDetailAct.createIntent());
	}
	
	public static void goToMyCarTripMapDetailAct(String trackId) {
		Navigator.startActivity(MyCarTripMapDetailAct.createIntent(trackId));
	}
	
	public static void goToMyCarTripMapDetailAct(String trackId, boolean showShareBtn) {
		// Lets the caller decide whether the share button shows; the one-argument overload above
		// leaves that choice to the screen's createIntent.
		Navigator.startActivity(MyCarTripMapDetailAct.createIntent(trackId, showShareBtn));
	}
	
	public static void goToMyCarTripDataDetailAct(TrackInfo trackInfo) {
		// Hands over the whole TrackInfo object instead of a track id, unlike the map detail
		// helpers above.
		Navigator.startActivity(MyCarTripDataDetailAct.createIntent(trackInfo));
	}
	
	public static void goToMyCarWhereAct() {
		Navigator.startActivity(MyCarWhereAct.createIntent());
	}
	
	public static void goToMyCarFilesAct() {
		Navigator.startActivity(MyCarFilesAct.createIntent());
	}
	
	public static void goToProfileUserCenterAct() {
		Navigator.startActivity(ProfileUserCenterAct.createIntent());
	}
	
	public static void goToProfileAccountManagerAct() {
		Navigator.startActivity(ProfileAccountManagerAct.createIntent());
	}

	public static void goToProfilesAddAccountAct() {
		Navigator.startActivity(ProfilesAddAccountAct.createIntent());
	}
	
	public static void goToProfilePWDChangerAct() {
		Navigator.startActivity(ProfilePWDChangerAct.createIntent());
	}
	
	public static void goToProfileCarManageAct() {
		Navigator.startActivity(ProfileCarManageAct.createIntent());
	}
	
	public static void goToProfileMyPeccancyAct() {
		Navigator.startActivity(ProfileMyPeccancyAct.createIntent());
	}
	
	public static void goToChoosePeccancyCarModelAct(int index) {
		// Started for a result under code 0, with index placed in the Intent. The caller can then
		// pair the returned choice with the entry it asked about.
		Navigator.startActivityForResult(ChoosePeccancyCarModelAct.createIntent(index), 0);
	}
	
	public static void goToProfilePeccancyListAct(String carNum, String chassisNum, String carType) {
		// The three car identifiers travel together; the result screen below takes the same three
		// plus vioid.
		Navigator.startActivity(ProfilePeccancyListAct.createIntent(carNum, chassisNum, carType));
	}
	
	public static void goToProfilePeccancyResultAct(String carNum, String chassisNum, String carType, String vioid) {
		Navigator.startActivity(ProfilePeccancyResultAct.createIntent(carNum, chassisNum, carType, vioid));
	}
	
	public static void goToProfileWifiAct() {
		Navigator.startActivity(ProfileWifiAct.createIntent());
	}
	
	public static void goToProfileEditPlateNumAct(String platNum ) {
		// The current plate number is sent in so the edit screen can start from it; the reply
		// comes back under code 0.
		Navigator.startActivityForResult(ProfileEditPlateNumAct.createIntent(platNum), 0);
	}
	
	public static void goToProfileMySettingAct() {
		Navigator.startActivity(ProfileMySettingAct.createIntent());
	}
	
	public static void goToProfileEmergencyContactAct() {
		Navigator.startActivity(ProfileEmergencyPhoneAct.createIntent());
	}
	
	public static void goToProfileAboutAppAct() {
		Navigator.startActivity(ProfileAboutAppAct.createIntent());
	}
	
	public static void goToFriendsNearBy() {
		Navigator.startActivity(FriendsNearByAct.createIntent());
	}
	
	public static void goToFriendsDetails(String friendId) {
		// Unlike the other friend screens, details are started for a result, under code 0.
		Navigator.startActivityForResult(FriendsDetailsAct.createIntent(friendId), 0);
	}
	
	public static void goToFindFriend(String latlng) {
		// Reuses the comma-free single-string position form seen in the GPS share helper.
		Navigator.startActivity(FriendsMapFindAct.createIntent(latlng));
	}
	
	public static void goToShareMapDetailsAct(String latlng, String logoUrl, String name, String time, String type) {
		// All five values are plain strings; the time and type are not checked or converted here.
		Navigator.startActivity(ShareMapDetailsAct.createIntent(latlng, logoUrl, name, time, type));
	}
	
	public static void goToFriendsSearchAdd() {
		Navigator.startActivity(FriendsSearchAddAct.createIntent());
	}
	
	public static void goToDrivingRank() {
		Navigator.startActivity(DrivingRankAct.createIntent());
	}
	
	public static void goToRecommendApp() {
		Navigator.startActivity(RecommendAppAct.createIntent());
	}
	
	public static void goToMyFriendListApp() {
		Navigator.startActivity(FriendsListAct.createIntent());
	}
	
	public static void goToModifyPlateNumAct(MyCarFilesInfo mFilesInfo) {
		// The whole MyCarFilesInfo goes in, and the edited plate comes back under code 0.
		Navigator.startActivityForResult(ModifyPlateNumAct.createIntent(mFilesInfo), 0);
	}
	
	public static void goToSelectPlateAct() {
		Navigator.startActivityForResult(SelectPlateAct.createIntent(), 0);
	}
	
	public static void goToMyCarFilesEditAct(MyCarFilesInfo mFilesInfo, FilesInfo entry) {
		// Carries both the car's file record and the single entry being edited, replying under
		// code 0.
		Navigator.startActivityForResult(MyCarFilesEditAct.createIntent(mFilesInfo, entry), 0);
	}
	
	public static void gotoProfileModifyInfoAct(int requestCode, String title, String modifyname, int type,String curValue) {
		// requestCode is used twice: it is put inside the Intent and also used as the result
		// request code. The edit screen receives it as data, and the caller gets the same number
		// back in its result handler.
		Navigator.startActivityForResult(ProfileModifyInfoAct.createIntent(requestCode, title, modifyname, type, curValue), requestCode);
	}
	
	public static void gotoProfileModifySexAct(int requestCode, String sex) {
		// Follows the same double use of requestCode as the info editor above.
		Navigator.startActivityForResult(ProfileModifySexAct.createIntent(requestCode, sex), requestCode);
	}

	public static void goToSelectCarBrandAct(MyCarFilesInfo myCarFiles) {
		// The car picker steps each start for a result under code 0 and carry the same
		// MyCarFilesInfo forward. They go brand, then set with the chosen brandId, then model with
		// brandId and series, each step adding what was picked so far.
		Navigator.startActivityForResult(SelectCarBrandAct.createIntent(myCarFiles), 0);
	}
	
	public static void goToSelectCarSetAct(String brandId, MyCarFilesInfo myCarFiles) {
		Navigator.startActivityForResult(SelectCarSetAct.createIntent(brandId, myCarFiles), 0);
	}
	
	public static void goToSelectCarModelAct(String brandId, String series, MyCarFilesInfo myCarFiles) {
		Navigator.startActivityForResult(SelectCarModelAct.createIntent(brandId, series, myCarFiles), 0);
	}
	
	public static void goToSingleChooseAct(String flag, MyCarFilesInfo myCarFiles) {
		// flag selects what the shared single-choice screen offers; MyCarFilesInfo rides along as
		// in the picker steps.
		Navigator.startActivityForResult(SingleChooseAct.createIntent(flag, myCarFiles), 0);
	}
	
	public static void goToMyCarConditionListAct(String dtcCodes, String dtcName) {
		// The fault codes arrive as one string together with their display name, and are not split
		// here.
		Navigator.startActivity(MyCarConditionListAct.createIntent(dtcCodes, dtcName));
	}
	
	public static void goToMyCarHitchAct(CheckVO entry) {
		// Passes a CheckVO, while the detail helper below passes a HitchInfo; the two screens take
		// different data types.
		Navigator.startActivity(MyCarHitchAct.createIntent(entry));
	}
	
	public static void goToMyCarConditionAIAct() {
		Navigator.startActivity(MyCarConditionAIAct.createIntent());
	}
	
	public static void goToMyCarConditionDetailAct(HitchInfo hitchInfo) {
		Navigator.startActivity(MyCarConditionDetailAct.createIntent(hitchInfo));
	}
	
	public static void goToTrackShareActivity(String trackid) {
		// The track is identified only by its id string here, unlike the data detail helper that
		// takes a TrackInfo.
		Navigator.startActivity(TrackShareToFriendActivity.createIntent(trackid));
	}
	
	public static void goToBookMatchAct() {
		Navigator.startActivity(BookMatchAct.createIntent());
	}
	
	public static void goToUserDiscoverAct(String type, String userId, String userName, String userLogo) {
		// Passes the user's name and logo along with the id, so the target screen can show them
		// before loading anything.
		Navigator.startActivity(UserDiscoverAct.createIntent(type, userId, userName, userLogo));
	}
	
	public static void goToUserMDParticularsAct(MyDiscoverInfo info, int key, String type, int requestCode) {
		// The caller picks requestCode but, unlike the profile edit screens, it is not put into
		// the Intent; key and type go to the screen instead.
		Navigator.startActivityForResult(UserMDParticularsAct.createIntent(info, key, type), requestCode);
	}
	
	public static void goToProfileMyActionAct() {
		Navigator.startActivity(ProfileMyActionAct.createIntent());
	}
	
	public static void goToProfileMyActionParticularsAct(int type, String eventId, int key, int requestCode) {
		// Same pattern as the screen above: requestCode is used only as the result code, while
		// type, eventId and key go into the Intent.
		Navigator.startActivityForResult(ProfileMyActionParticularsAct.createIntent(type, eventId, key), requestCode);
	}
	
	public static void goToActionListAct() {
		Navigator.startActivity(ActionListAct.createIntent());
	}
	
	public static void goToFriendsCircleAct() {
		Navigator.startActivity(FriendsCircleAct.createIntent());
	}
	
	public static void goToPictureMoreAct(List<PictureImageItem> list, int requestCode) {
		// The picture list is handed in, and the reply comes back under the caller's code.
		Navigator.startActivityForResult(PictureMoreAct.createIntent(list), requestCode);
	}
	
	public static void goToActionPublishAct() {
		Navigator.startActivity(ActionPublishAct.createIntent());
	}
	
	public static void goToPictureAlbumAct() {
		// The album is started without a result, unlike the picture list screen above.
		Navigator.startActivity(PictureAlbumAct.createIntent());
	}
	
	public static void goToFriendsCirclePublishAct(int requestCode) {
		// Both publish overloads reply under the caller's code; the second also hands a TrackInfo
		// into the screen.
		Navigator.startActivityForResult(FriendsCirclePublishAct.createIntent(), requestCode);
	}
	
	public static void goToFriendsCirclePublishAct(int requestCode, TrackInfo trackInfo) {
		Navigator.startActivityForResult(FriendsCirclePublishAct.createIntent(trackInfo), requestCode);
	}
	
	public static void goToTripRoadAct(int requestCode) {
		// The chosen route comes back under the caller's code rather than a fixed one.
		Navigator.startActivityForResult(TripRoadAct.createIntent(), requestCode);
	}
	
	public static void goToProfileOtherPeccancyAct() {
		Navigator.startActivity(ProfileOtherPeccancyAct.createIntent());
	}
	
	public static void goToProfileMyMessageAct() {
		Navigator.startActivity(ProfileMyMessageAct.createIntent());
	}
	
	public static void goToProfileMessageListAct(String type, String name) {
		// type and name go straight into the list screen, and this class does not check them.
		Navigator.startActivity(ProfileMyMessageListAct.createIntent(type, name));
	}
	
	public static void goToUpgradeActivity(String msg, String upgradeUrl) {
		// Both the message text and the download address come from the caller, so the upgrade
		// screen shows whatever it is given.
		Navigator.startActivity(UpgradeActivity.createIntent(msg, upgradeUrl));
	}
	
	public static void gotoGuideActivity() {
		Navigator.startActivity(GuideActivity.createIntent());
	}

}
