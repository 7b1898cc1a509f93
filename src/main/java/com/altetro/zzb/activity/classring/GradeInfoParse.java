/*
 * Declares an empty class with no fields or methods.
 */
package com.altetro.zzb.activity.classring;

public class GradeInfoParse {
}
