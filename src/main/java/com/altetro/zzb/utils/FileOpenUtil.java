package com.altetro.zzb.utils;

public class FileOpenUtil {
}
