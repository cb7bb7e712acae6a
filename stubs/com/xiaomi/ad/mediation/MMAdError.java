// Stand-in for the Xiaomi ad mediation SDK's MMAdError (load/show error); the stand-in never fails.
package com.xiaomi.ad.mediation;

public class MMAdError {
}
