package com.google.android.material.drawable.LN;

/**
 * Holds only public static non-final String fields and no code. Nothing here assigns them, so each
 * reads null until written. Because they are non-final, they are not compile-time constants, and
 * callers read the current value at run time rather than a copy inlined when compiled.
 */
public class EJXFBoxhzzcxLh {
    /**
     * Fields are kept in ASCII order, with uppercase names before lowercase.
     */
    public static String BTrdiGEiD;

    public static String BchfYCHFH;

    public static String CCnsJWVvcn;

    public static String CreiIo;

    public static String CtZpZwYVtL;

    public static String DcgEGpxlJqbZKH;

    public static String HEmWWPlMoEfM;

    public static String HGaHL;

    public static String HbWg;

    public static String IHBVKYSpg;

    public static String IODZ;

    public static String KXPu;

    public static String KaZelgCuqa;

    public static String KqDZHWu;

    public static String MvOXJIhCrGU;

    public static String Npw;

    public static String OPmEHSWW;

    public static String OyKIlJekju;

    public static String PAOOWWgR;

    public static String QNjUqahkEo;

    public static String RlDsDA;

    public static String UVLVYKPh;

    public static String UwnDXWto;

    public static String VntK;

    public static String WWvZRcT;

    public static String YbEuIxnsvnRnDe;

    public static String ZpbDBFDO;

    public static String aqCLgVV;

    public static String azGXOKWbKBt;

    public static String bFNEwx;

    public static String dxqSRKHL;

    public static String erQnLQcy;

    public static String fPkUccp;

    public static String gaC;

    public static String kOsSpkhdSCBGK;

    public static String lGsd;

    public static String lqNxs;

    public static String nGk;

    public static String omg;

    public static String ovbBcqAAEvB;

    public static String pXucnMqbbqGvJZ;

    public static String qrgqPQVP;

    public static String raaG;

    public static String roRdKivlDPtDUXH;

    public static String ucoYOBSC;

    public static String vyGCB;

    public static String wotYkuFkgfQxj;

    public static String xDSgSMgnmcrMTx;

    public static String xHC;

    public static String zYql;

    public static String ziljfSg;

}
