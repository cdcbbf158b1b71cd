package com.google.crypto.tink.aead.subtle.xv;

/**
 * Public static String fields with no initializers and no methods, so every field is null when the
 * class is first loaded and stays so until written. Because the fields are non-final, each read
 * fetches the current value instead of a compile-time constant. Without volatile or locking,
 * writes from another thread carry no visibility guarantee.
 */
public class LAjM {
    public static String CSphRyFHksHdicV;

    public static String DPNLCAplRUWXeJj;

    public static String EtgwRAkZjbxYy;

    public static String FbThGSjuvmpHQDf;

    public static String GTfCFncChgCe;

    public static String HEPNSb;

    public static String HxPxYlpRHDoAwh;

    public static String IjOUUOHQTbuQ;

    public static String MPu;

    public static String MRvQyurWNX;

    public static String MhpOoGAnT;

    public static String NdgRWMPHv;

    public static String OPdPkAmK;

    public static String PIeCvYZnFRocqkp;

    public static String PdQZl;

    public static String SfOGNqME;

    public static String THKgVpn;

    public static String TNDyxIiMZECsmgd;

    public static String VBYvG;

    public static String XQOcSOPJu;

    public static String XtWwIhfvL;

    public static String YcrrnaNnUPTkMfW;

    public static String ZOIumzvdjgydZ;

    public static String ZjVE;

    public static String afQNtFYu;

    public static String altWjFWDDiXHi;

    public static String cfNlRJKzd;

    public static String cozA;

    public static String cuYuEGCqrUvhDK;

    public static String emhdHt;

    public static String gcB;

    public static String gdeLPNmi;

    public static String gpfllxs;

    public static String gzdXCiBLW;

    public static String iudjELdHUF;

    public static String jUqUtn;

    public static String jibDx;

    public static String jpTzAzdWk;

    public static String kCuffZbiiCPloj;

    public static String kfOAFfhyDfsPogG;

    public static String ohFsTOmpWlyqhJy;

    public static String pYgV;

    public static String pzsApnZJ;

    public static String rpkJJFgEzza;

    public static String sBaxKAfDqKr;

    public static String sQvOGu;

    public static String tpPtfxRh;

    public static String uRdxHKudTzT;

    public static String wQKMGDYQQFpd;

    public static String xgDISkaIqGw;

    public static String zSc;

}
