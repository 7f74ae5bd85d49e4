/*
 * Tests the profile tab of a signed-in MainActivity. It covers showing and saving name, sex and
 * birthday, the avatar path from camera or album through crop, compression and upload, save
 * failures for an ended session or no network, the street count's reload broadcasts, and the
 * password, about and sign-out entries. Setup clears FileProvider's static cache, opens the fourth
 * tab and waits for the UserFragment's view. Screens the fragment starts for a result are played
 * by taking the next such intent from the activity's shadow and answering it with receiveResult,
 * so the helpers must run in the order the fragment starts those screens. Saves are checked on
 * Person.me() and on the stub server.
 */
package com.quadanix.mobileservice.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadanix.mobileservice.R;
import com.quadanix.mobileservice.TestSupport;
import com.quadanix.mobileservice.bean.Person;
import com.quadanix.mobileservice.bean.Sex;
import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.req.ReqCommunityStreet;
import com.quadanix.mobileservice.ui.activity.AboutActivity;
import com.quadanix.mobileservice.ui.activity.EditTextActivity;
import com.quadanix.mobileservice.ui.activity.MainActivity;
import com.quadanix.mobileservice.ui.activity.login.FindPasswordActivity;
import com.quadanix.mobileservice.ui.activity.login.LoginActivity;
import com.quadanix.mobileservice.util.DateUtil;
import com.quadanix.mobileservice.util.UserSession;
import com.quadanix.mobileservice.util.rx.ReceiverDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/** The profile tab of the main screen, signed in as p2 (李服务, female, born 1985-08-15). */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    /**
     * Kept so that tests can pause and resume the activity, standing in for a return from a
     * permission request.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The UserFragment's root view; every id in the tests is looked up under it.
     */
    private View view;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has other folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        controller = Robolectric.buildActivity(MainActivity.class, TestSupport.signIn()).setup();
        main = controller.get();
        // The fourth child of the bottom bar is the profile tab; the fragment's view appears only
        // later, hence the wait.
        click(((ViewGroup) main.findViewById(R.id.linear)).getChildAt(3));
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UserFragment && f.getView() != null));
        view = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserFragment).findFirst().get().getView();
    }

    /** Clicks, then lets the click debouncer reset. */
    private static void click(View v) {
        v.performClick();
        // Idling runs the pending main-thread work, including the debouncer's reset, so the next
        // click is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(view.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void choose(int item) {
        // Clicks a row of the latest dialog's list by position. In the avatar dialog, row 0 is the
        // camera and row 1 the album.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextForResult() {
        // Each call takes the next started-for-result intent off the queue, so calls match the
        // screens in the order they were started.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static byte[] jpeg() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A blank 300 by 200 bitmap compressed as a JPEG at quality 90 gives real image bytes for
        // the crop and compression steps.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Picks a new image from the album. */
    private void pickFromAlbum() throws Exception {
        // The file lies on external storage, so the album result carries a file Uri with a real
        // path behind it.
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        image.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(image)) {
            out.write(jpeg());
        }
        // Answers the album picker started by choosing row 1.
        shadowOf(main).receiveResult(nextForResult(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Plays the crop screen: reads its input, writes its output. */
    private void crop() throws Exception {
        Intent crop = nextForResult();
        // The crop request must be the standard crop action with a 100-pixel output width. The
        // input is copied to the output Uri unchanged.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(100, crop.getIntExtra("outputX", 0));
        try (InputStream in = main.getContentResolver().openInputStream(crop.getData());
             OutputStream out = main.getContentResolver().openOutputStream(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(in.readAllBytes());
        }
        // No data comes back, so the fragment must read the image from the output Uri it passed
        // in.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Plays the crop screen, then checks the compressed upload. */
    private void cropAndCheckUpload() throws Exception {
        crop();
        // The upload is asynchronous; it is done once Person.me() has an avatar name.
        TestSupport.waitUntil(() -> Person.me().getHeadImg() != null);

        String name = Person.me().getHeadImg();
        assertTrue(name.endsWith("_avatar"));
        // The compressor's output lies in luban_disk_cache. The server must hold exactly those
        // bytes under the avatar's name.
        File[] compressed = new File(main.getCacheDir(), "luban_disk_cache").listFiles();
        assertEquals(1, compressed.length);
        assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), ApiServer.file(name));
    }

    @Test
    public void showsPersonAndSavesEditedName() throws Exception {
        assertEquals("李服务", text(R.id.name));
        assertEquals("女", text(R.id.sex));
        assertEquals("1985-08-15", text(R.id.birth));

        // The name row opens EditTextActivity for a result, prefilled with the current name.
        click(R.id._name);
        Intent edit = nextForResult();
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        assertEquals("李服务", ((EditText) editor.findViewById(R.id.edit_device)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_device)).setText("李新名一二三四五六七八九十一二三四五");
        click(editor.findViewById(R.id.btn_right));
        // The editor's result intent is handed back to the main screen by hand.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // cut to 16 characters by the editor, shown, saved to the server and kept
        TestSupport.waitUntil(() -> "李新名一二三四五六七八九十一二三".equals(Person.me().getName()));
        assertEquals("李新名一二三四五六七八九十一二三", text(R.id.name));
        assertEquals("李新名一二三四五六七八九十一二三",
                ApiServiceFactory.getApiService().getPerson("p2").blockingFirst().getName());
    }

    @Test
    public void sexAndBirthdayAreSaved() throws Exception {
        click(R.id._sex);
        // The sex dialog offers two rows; choosing row 0 gives male.
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount());
        choose(0);
        TestSupport.waitUntil(() -> Person.me().getSex() == Sex.male);
        assertEquals("男", text(R.id.sex));

        click(R.id._birth);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup columns = (ViewGroup) shadowOf(picker).getView();
        ((NumberPicker) columns.getChildAt(0)).setValue(1990);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The new year shows at once. The wait then requires the saved birthday to format to the
        // same text.
        assertTrue(text(R.id.birth).startsWith("1990-"));
        TestSupport.waitUntil(() -> Person.me().getBirthDay() != null
                && text(R.id.birth).equals(DateUtil.format(Person.me().getBirthDay(), "yyyy-MM-dd")));
        // Sex is still male, so saving the birthday must not reset the sex saved just before.
        assertEquals(Sex.male, Person.me().getSex());
    }

    @Test
    public void failedSaveToastsServerErrorAndKeepsStoredPerson() throws Exception {
        // With the session gone, the save fails with the server's message as a toast, and the
        // stored person keeps its sex.
        ApiServer.reset(); // ends every session
        click(R.id._sex);
        choose(0);
        TestSupport.waitUntil(() -> "登录已失效，请重新登录".equals(TestSupport.latestToast()));
        assertEquals(Sex.female, Person.me().getSex());
    }

    @Test
    public void offlineEditAndAvatarUploadToastTheNetworkFailure() throws Exception {
        // Read permission lets the album path go ahead, so only the network can fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.offline();
        click(R.id._sex);
        choose(0);
        TestSupport.waitUntil(() -> "你的网络不给力，请稍后再试".equals(TestSupport.latestToast()));
        // Clearing the toasts means the second wait can only pass on a new toast from the failed
        // upload.
        ShadowToast.reset();
        click(R.id.head);
        choose(1);
        pickFromAlbum();
        crop();
        TestSupport.waitUntil(() -> "你的网络不给力，请稍后再试".equals(TestSupport.latestToast()));
        assertEquals(Sex.female, Person.me().getSex());
        // Neither the sex nor the avatar changed on the stored person.
        assertNull(Person.me().getHeadImg());
    }

    @Test
    public void cameraPhotoIsCroppedCompressedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.head);
        choose(0);
        Intent camera = nextForResult();
        // The camera is asked to write to a Uri under the app's FileProvider authority. The test
        // writes the photo there through the content resolver.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.quadanix.mobileservice.FileProvider", photo.getAuthority());
        try (OutputStream out = main.getContentResolver().openOutputStream(photo)) {
            out.write(jpeg());
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndCheckUpload();
    }

    @Test
    public void deniedCameraPermissionOpensNoCamera() {
        // No camera permission is granted, so choosing the camera asks for it.
        click(R.id.head);
        choose(0);
        // asked for the permission, the user denies it and comes back
        controller.pause().resume();
        Intent started;
        // Drains every started activity, and none may be the camera.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
    }

    @Test
    public void albumImageIsUploadedAndMissingPickToasts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.head);
        choose(1);
        // An OK result with no data must toast and start no crop.
        shadowOf(main).receiveResult(nextForResult(), Activity.RESULT_OK, null);
        assertEquals("获取图片失败，请重新选择图片！", TestSupport.latestToast());

        // a content Uri with no file path behind it is cropped through the Uri itself
        click(R.id.head);
        choose(1);
        Uri picked = Uri.parse("content://media.example/images/1");
        shadowOf(main).receiveResult(nextForResult(), Activity.RESULT_OK, new Intent().setData(picked));
        // The crop request carries the picked Uri itself as its data.
        assertEquals(picked, nextForResult().getData());

        click(R.id.head);
        choose(1);
        // Peeking leaves the chooser queued, so pickFromAlbum can answer it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).peekNextStartedActivityForResult().intent.getAction());
        pickFromAlbum();
        cropAndCheckUpload();
    }

    @Test
    public void streetCountReloadsOnBroadcasts() throws Exception {
        // the fragment registers its receivers on an io thread, the connectivity one last
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof ReceiverDisposable));
        // Adds a street for p2 on the server. The local updateCommunityStatus broadcast then
        // reloads the count to one.
        ApiServiceFactory.getApiService().addCommunityStreet(new ReqCommunityStreet("p2", "st3")).blockingFirst();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.quadanix.mobileservice.updateCommunityStatus"));
        TestSupport.waitUntil(() -> "1个".equals(text(R.id.tv_street)));

        ApiServiceFactory.getApiService().addCommunityStreet(new ReqCommunityStreet("p2", "st4")).blockingFirst();
        // A broadcast saying there is no connectivity must not reload. After 300 ms and an idle
        // looper, the count still shows one, although the server has two.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1个", text(R.id.tv_street));
        // The fragment's own refresh broadcast reloads regardless, giving two.
        UserFragment.sendRefreshBroadcast(main);
        TestSupport.waitUntil(() -> "2个".equals(text(R.id.tv_street)));
    }

    @Test
    public void passwordAboutAndSignOut() throws Exception {
        click(R.id._password);
        // The password row opens FindPasswordActivity with data0 set to "true"; the about row
        // opens AboutActivity.
        Intent reset = shadowOf(main).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("true", reset.getStringExtra("data0"));
        click(R.id.tv_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(R.id.exit);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Exit only asks for confirmation, so the activity is not finishing yet.
        assertFalse(main.isFinishing());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming opens LoginActivity, finishes the main screen, and clears both the stored
        // person and the session token.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Person.me());
        assertNull(UserSession.getAuthValue("token"));
    }
}
