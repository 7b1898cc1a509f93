package com.altetro.zzb.activity.teacher.fragment;

import com.altetro.zzb.activity.StudentlCenterFragment;

/**
 * 老师的"我"页（TeacherMainActivity 第四页）：与学生的 StudentlCenterFragment 相同。
 */
public class TeacherCenterFragment extends StudentlCenterFragment {
}
