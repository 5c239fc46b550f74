/*
 * Exposes phone calls, contact picking, SMS, camera capture and device details to the game runner
 * as plain public methods, most of which forward to one of three inner helpers built once in the
 * constructor. Calls, SMS and camera work fire and forget, with no result returned. A picked
 * contact's number arrives later, through onActivityResult, and goes back as an asynchronous
 * runner event carrying a DS map. Phone_SearchNum must therefore run first for any number to be
 * delivered.
 */
package uk.selteza.grams;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.yoyogames.runner.RunnerJNILib;

import java.io.File;

public class ServiceRiaz{
    Phone_GM mPhone_GM; // gm_phone
    CameraClass mCameraClass; // gm_camera
    PhoneMessage mPhoneMessage; // gm_message

    public ServiceRiaz(){
        mPhone_GM = new Phone_GM();
        mCameraClass = new CameraClass();
        mPhoneMessage = new PhoneMessage();
    }

    // GM Phone Functions

    private class Phone_GM extends RunnerSocial {
        /**
         * Passed as the event kind to CreateAsynEventWithDSMap, so the game receives each picked
         * number under this kind.
         */
        int EVENT_OTHER_SOCIAL = 70;
        /**
         * Request code that ties the contact picker to onActivityResult; results carrying any
         * other code are ignored.
         */
        static final int PICK_CONTACT_REQUEST = 3;

        /**
         * ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE
         * permission; when no app resolves the intent, nothing happens and no exception is thrown.
         */
        public void Phone_Call_Direct(String number) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            if (intent.resolveActivity(RunnerActivity.CurrentActivity.getPackageManager()) != null)
            {
                RunnerActivity.CurrentActivity.startActivity(intent);
            }
        }

        /**
         * ACTION_DIAL only fills in the dialer, so the user must still confirm the call.
         */
        public void Phone_Call(String number) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));

            if (intent.resolveActivity(RunnerActivity.CurrentActivity.getPackageManager()) != null)
            {
                RunnerActivity.CurrentActivity.startActivity(intent);
            }
        }

        public void Phone_SearchNum() {
            Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            // The chosen contact comes back later in onActivityResult with PICK_CONTACT_REQUEST as
            // its request code.
            RunnerActivity.CurrentActivity.startActivityForResult(intent, PICK_CONTACT_REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled pick gives a result code other than RESULT_OK, so no event is sent.
            if(requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK){
                Uri contactData = data.getData();
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                Cursor cursor = RunnerActivity.CurrentActivity.getContentResolver().query(contactData,
                        projection,null,null,null);

                // Only the first row is read, because the projection asks for the number column
                // alone; with no row there is no number to send.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(index);
                cursor.close();

                // For example, a picked number 5550100 reaches the game as a map with type "phone"
                // and number "5550100".
                int dsMapIndex = RunnerJNILib.jCreateDsMap(null, null, null);

                RunnerJNILib.DsMapAddString(dsMapIndex, "type", "phone");
                RunnerJNILib.DsMapAddString(dsMapIndex, "number", number);
                RunnerJNILib.CreateAsynEventWithDSMap(dsMapIndex, EVENT_OTHER_SOCIAL);

            }
        }

    };

    private class PhoneMessage {
        public PhoneMessage (){
        }

        public void PhoneMessage_Send(String phoneNumber, String message){
            // With null sent and delivery intents there is no report of success or failure, and a
            // null service centre means the default one is used.
            SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
        }
    }

    private class CameraClass{
        public CameraClass(){
        }

        public void CameraClass_Start(String name){
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo goes to the external storage root; for example, name "shot1" gives
            // shot1.jpg there, the same root that getExternalPath reports.
            File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
			Uri outputFileUri = Uri.fromFile(file);
			i.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			// Started with startActivity, not for a result, so nothing tells the game when the
			// photo has been taken.
			RunnerActivity.CurrentActivity.startActivity(i);
        }
    }

    public String getExternalPath(){
        return Environment.getExternalStorageDirectory().toString();
    }

    public void Phone_Call(String number) {
        mPhone_GM.Phone_Call(number);
    }

    public void Phone_Call_Direct(String number) {
        mPhone_GM.Phone_Call_Direct(number);
    }

    public void Phone_SearchNum() {
        mPhone_GM.Phone_SearchNum();
    }

    public void CameraClass_Start(String name) {
        mCameraClass.CameraClass_Start(name);
    }

    public void PhoneMessage_Send(String number, String message){
        mPhoneMessage.PhoneMessage_Send(number, message);
    }

    public String getdevicemodel(){
        return Build.MODEL;
    }

    public String getdeviceman(){

        String manufacturer = Build.MANUFACTURER;
        return capitalize(manufacturer);
    }

    /**
     * Only the first character changes: "samsung" becomes "Samsung", "LGE" is returned as it is,
     * and null or empty gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public String getdevicename(){

        ContentResolver cr = RunnerActivity.CurrentActivity.getContentResolver();
        // Settings.Secure.getString returns null when this setting is absent, and that null is
        // passed straight back.
        return Settings.Secure.getString(cr, "bluetooth_name");

    }

}
