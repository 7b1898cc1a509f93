/*
 * Drives the course-document services against the seeded server through volley: a service object
 * builds the request params, a real Volley queue posts them, and the same or a companion service
 * parses the answer. School documents pair DocService with SyncCourseFliterService for the course
 * list. Class documents use ClassDocService for both steps. The grade test takes its request URL
 * from GradePressService after setNj. A course id read from one answer feeds the next request, so
 * the assertions follow the seed's order of courses and documents.
 */
package com.altetro.zzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.altetro.zzb.activity.gradeAndPressChoice.data.NjListData;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Km;
import com.altetro.zzb.activity.gradeAndPressChoice.entity.Nj;
import com.altetro.zzb.activity.gradeAndPressChoice.service.GradePressService;
import com.altetro.zzb.activity.syncCourse.service.ClassDocService;
import com.altetro.zzb.activity.syncCourse.service.DocService;
import com.altetro.zzb.activity.syncCourse.service.SyncCourseFliterService;
import com.altetro.zzb.entity.Doc;
import com.altetro.zzb.entity.filterEntity.Course;
import com.altetro.zzb.utils.CommonUrl;
import com.android.volley.Request.Method;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Course documents of a school and of a class, and the grade versions, over Volley as the screens send them. */
public class DocTest extends ServerTest {

	@Test
	public void schoolCoursesAndTheirDocuments() throws Exception {
		DocService ds = new DocService("1", "S1001"); // SchoolDocActivity, SCHOOL_CODE = the user's school
		String resp = volley(Method.POST, CommonUrl.findCourseList, ds.getFilterParams());
		assertEquals(1, ds.getRespCode(resp));
		List<Course> courses = new SyncCourseFliterService().getCourseList(resp);
		assertEquals("语文 数学 英语", courses.get(0).getCourseName() + " " + courses.get(1).getCourseName() + " " + courses.get(2).getCourseName());

		// The first course's id goes into the filter map under "coursesId", and getDocParams(20,
		// 1, ...) asks for page one of up to 20 documents; the seed gives two.
		List<Doc> docs = ds.getDocs(volley(Method.POST, CommonUrl.findResList, ds.getDocParams(20, 1, Collections.singletonMap("coursesId", courses.get(0).getCourseId()))));
		assertEquals(2, docs.size());
		Doc d = docs.get(0); // newest first
		assertEquals("第十一课 找秋天 教案", d.getName());
		assertEquals("15.0KB", d.getSize());
		assertEquals("2014-08-29", d.getTime());
		assertEquals("http://files.example/fileUpload/school/S1001/R1002.doc", d.getDownloadUrl());
	}

	@Test
	public void schoolDocumentPagesAndTheEndOfTheList() throws Exception {
		DocService ds = new DocService("1", "S1001");
		Map<String, String> c01 = Collections.singletonMap("coursesId", "C01");
		// A page size of 1 puts one document on each page, so pages 1 and 2 must differ by id and
		// page 3 lies past the two seeded documents.
		List<Doc> p1 = ds.getDocs(volley(Method.POST, CommonUrl.findResList, ds.getDocParams(1, 1, c01)));
		List<Doc> p2 = ds.getDocs(volley(Method.POST, CommonUrl.findResList, ds.getDocParams(1, 2, c01)));
		assertEquals(1, p2.size());
		assertNotEquals(p1.get(0).getId(), p2.get(0).getId());
		// past the end: type 503, which SchoolDocActivity reads as "已加载所有数据"
		String end = volley(Method.POST, CommonUrl.findResList, ds.getDocParams(1, 3, c01));
		// The end of the list still answers with response code 1; only the return type tells it
		// apart, and getDocs then yields an empty list.
		assertEquals(1, ds.getRespCode(end));
		assertEquals(503, ds.getReturnType(end));
		assertEquals(0, ds.getDocs(end).size());
	}

	@Test
	public void classCoursesAndTheirDocumentsByPage() throws Exception {
		ClassDocService cs = new ClassDocService("28402"); // ClassDocActivity, CLASS_CODE = the user's class
		String resp = volley(Method.POST, CommonUrl.findClassCourseList, cs.reqCourseInfo());
		assertEquals(1, cs.getRespCode(resp));
		List<Course> courses = cs.getCourseList(resp);
		assertEquals("C01 语文, C02 数学", courses.get(0).getCourseId() + " " + courses.get(0).getCourseName() + ", "
				+ courses.get(1).getCourseId() + " " + courses.get(1).getCourseName());

		// The class request filters under "courseId", not the "coursesId" key the school request
		// uses.
		Map<String, String> c01 = Collections.singletonMap("courseId", "C01");
		List<Doc> docs = cs.getClassResInfo(volley(Method.POST, CommonUrl.findClassResList, cs.reqClassResInfo(20, 1, c01)));
		assertEquals(2, docs.size());
		assertEquals("秋游作文范文", docs.get(0).getName());
		assertEquals("http://files.example/fileUpload/class/28402/CR1002.docx", docs.get(0).getDownloadUrl());
		// Page 2 with size 1 holds the second of the two documents, the one after the newest on
		// page one.
		List<Doc> p2 = cs.getClassResInfo(volley(Method.POST, CommonUrl.findClassResList, cs.reqClassResInfo(1, 2, c01)));
		assertEquals("CR1001", p2.get(0).getId());
	}

	@Test
	public void gradeVersionsOfTheChosenGrade() throws Exception {
		// GradeAndPressChoiceActivity: tap on 三年级
		GradePressService gps = new GradePressService(context());
		// Index 2 of NjListData's list is the grade the assertion below expects, and it is set on
		// the service before getReqUrl and getNj are called.
		gps.setNj(NjListData.getNjList().get(2));
		// A GET carries no body, so the null params given to volley are not sent.
		Nj nj = gps.getNj(volley(Method.GET, gps.getReqUrl(), null));
		assertEquals("三年级", nj.getName());
		assertEquals(3, nj.getKmList().size());
		Km chinese = nj.getKmList().get(0);
		assertEquals("语文", chinese.getName());
		assertEquals("人教版 苏教版", chinese.getJcList().get(0).getName() + " " + chinese.getJcList().get(1).getName());
	}
}
