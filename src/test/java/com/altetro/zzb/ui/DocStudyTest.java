/*
 * Tests sync study's grade and textbook choice, the video centre and daily practice, each opened
 * from the parent's home screen. chooseGrade opens the choice screen from SyncStudyActivity, taps
 * a grade and waits for its subject list. It sets the study and choice fields that later steps
 * use. The choice screen's result is handed back by hand with receiveResult, and the study screen
 * is laid out again before its texts are read.
 */
package com.altetro.zzb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.gradeAndPressChoice.GradeAndPressChoiceActivity;
import com.altetro.zzb.activity.syncStudy.SyncStudyActivity;
import com.altetro.zzb.activity.teacherSpeack.VideoCenter;
import com.garmeren.emp.activity.TianTianLianActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: sync study's grade, subject and textbook choice; the video centre; daily practice. */
public class DocStudyTest extends DocBase {

	private SyncStudyActivity study;
	private GradeAndPressChoiceActivity choice;

	/** Sync study from home, its choice screen, a grade tapped: its subjects come from the stand-in. */
	private ListView chooseGrade(String grade, int subjects) throws Exception {
		study = fromHome(R.id.Imagebtn_tbx);
		// With no saved choice, the study screen shows its prompt.
		assertTexts("[亲~您还没有选择年级和教材！, 科目与教材, 选择年级和教材]", study.findViewById(android.R.id.content));
		study.findViewById(R.id.btn_choice).performClick();
		choice = next(GradeAndPressChoiceActivity.class);
		clickItem((GridView) choice.findViewById(R.id.gv_nj), grade);
		ListView km = (ListView) choice.findViewById(R.id.lv_km_jc);
		// The count depends on the grade: 3 subjects for 三年级, 2 for 一年级.
		idleMainUntil(() -> km.getAdapter() != null && km.getCount() == subjects);
		return km;
	}

	@Test
	public void aSubjectsTextbookIsPickedAndSaved() throws Exception {
		ListView km = chooseGrade("三年级", 3);
		clickItem(km, "语文");
		// Tapping a subject opens a dialog listing its textbooks.
		Dialog textbooks = ShadowDialog.getLatestDialog();
		ListView jc = (ListView) textbooks.findViewById(R.id.lv_jc);
		assertTexts("[人教版, 苏教版]", jc);
		clickItem(jc, "苏教版");
		// Picking a textbook closes the dialog, and the book then shows beside its subject.
		assertFalse(textbooks.isShowing());
		assertTexts("[语文, 苏教版, 数学, 英语]", km);
		choice.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功.", ShadowToast.getTextOfLatestToast());
		assertTrue(choice.isFinishing());
		// The choice screen's result code is passed back to the study screen with its request
		// intent.
		shadowOf(study).receiveResult(new Intent(study, GradeAndPressChoiceActivity.class), shadowOf(choice).getResultCode(), null);
		layout(study);
		assertTexts("[年级：三年级, 科目与教材, 语文, 苏教版, 数学, 英语, 选择年级和教材]", study.findViewById(android.R.id.content));
	}

	@Test
	public void aGradeTappedIsNotSavedAsTheOneBefore() throws Exception {
		chooseGrade("三年级", 3);
		GridView nj = (GridView) choice.findViewById(R.id.gv_nj);
		View one = child(nj, "一年级");
		// Clicked without idling, so save is pressed before the new grade's subjects arrive, and
		// the screen refuses with a toast.
		nj.performItemClick(one, nj.getPositionForView(one), 0);
		choice.findViewById(R.id.btn_save).performClick(); // before its subjects arrive
		assertEquals("请选择年级.", ShadowToast.getTextOfLatestToast());
		assertFalse(choice.isFinishing());
	}

	@Test
	public void leavingWithChangesAsks() throws Exception {
		chooseGrade("一年级", 2);
		choice.findViewById(R.id.btn_back).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTexts("[友好提示, 亲，是否保存已修改的内容？, 不保存, 保存]", ask.getWindow().getDecorView());
		// btn_cancel is 不保存: the screen finishes without writing the grade, so the preference
		// stays null.
		ask.findViewById(R.id.btn_cancel).performClick();
		assertTrue(choice.isFinishing());
		assertNull(app().getSharedPreferences("UserGradeDataFile", Context.MODE_PRIVATE).getString("UserGradeData", null));
	}

	@Test
	public void aVideoWithoutThePlayerOffersItsApkForTheInstaller() throws Exception {
		// Registers free space on external storage, so the download is not refused for lack of
		// room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000); // free space
		VideoCenter videos = fromHome(R.id.Imagebtn_msj);
		ListView list = (ListView) videos.findViewById(R.id.lv_video);
		idleMainUntil(() -> list.getCount() == 3);
		assertTexts("[秋天的图画 课文朗读, 时长：03:20, 播放 128 次]", child(list, "秋天的图画 课文朗读"));
		clickItem(list, "秋天的图画 课文朗读");
		// DownloadPlayer reads the player plug-in's config XML from the stand-in; the player is not installed
		idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有安装该软件，现在开始下载吗？", shadowOf(offer).getMessage().toString());
		// The positive button starts the player APK download.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainUntil(() -> "文件下载完成".equals(ShadowToast.getTextOfLatestToast())); // by UpdateManager
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is saved under globleEye/upd on external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "globleEye/upd"), apk.getParentFile());
		assertTrue(apk.length() > 16384);
	}

	@Test
	public void dailyPracticeOpensFromHome() throws Exception {
		Activity practice = fromHome(R.id.Imagebtn_ttl);
		assertTrue(practice instanceof TianTianLianActivity);
		// The practice screen shows only its title.
		assertTexts("[天天练]", practice.findViewById(android.R.id.content));
	}
}
