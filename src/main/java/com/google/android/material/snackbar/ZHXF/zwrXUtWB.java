package com.google.android.material.snackbar.ZHXF;

/**
 * Public static String fields only, all null until assigned. Since they are non-final, a
 * reassignment is seen by every later read within this class loader.
 */
public class zwrXUtWB {
    public static String COoPhKOdyqp;

    public static String Esl;

    public static String EzyWIZbBmwXltHS;

    public static String FaRaJsG;

    public static String FnH;

    public static String GkFJRcnlF;

    public static String HdfKUXqTStSU;

    public static String KzcV;

    public static String MShGHjlvAIkm;

    public static String QPLxVX;

    public static String QQwzEWzZ;

    public static String RLUDMDPcv;

    public static String TPFmOlPCtmHr;

    public static String ZvPRvboQVH;

    public static String gegDGlui;

    public static String hECcfYlpPNs;

    public static String hQDN;

    public static String hzrbgUtP;

    public static String jHeXHEu;

    public static String jTE;

    public static String jXV;

    public static String lBPeNtJPuq;

    public static String opqplqDXjVcDArJ;

    public static String pqlBw;

    public static String puAf;

    public static String pzCD;

    public static String sJFeqjYZ;

    public static String ttxvSnLHzgvb;

    public static String vOIcfibZAiXJzk;

    public static String vghhVZcz;

    public static String yJcdYsPBDFohrN;

    public static String zHbGUYKrYgbXJ;

}
