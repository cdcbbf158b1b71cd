package com.google.crypto.tink.prf.internal.cl;

/**
 * Holds only static String slots, all null until assigned, and nothing in this class writes them.
 * Each field is shared by every user in the same class loader, so one write changes what all
 * readers see. A read before the first write yields null, so callers must handle null.
 */
public class pVQYWoPwJODcn {
    public static String BqnNwukSfhWPPR;

    public static String EvMsGHKNQANy;

    public static String FMIpMvmctcE;

    public static String FPxkXSOQ;

    public static String ForfC;

    public static String FsfplOvcCqVH;

    public static String JLCwTJISbdc;

    public static String KMR;

    public static String KaEQAo;

    public static String LmsrOeeKIw;

    public static String NApIHpgUv;

    public static String NjvmKPF;

    public static String PXzNvCECCYLqz;

    public static String PaoYQwCuXYvh;

    public static String RAIVcoj;

    public static String RLPgo;

    public static String SDiQzLYh;

    public static String UtUNeWzMkVJUTvu;

    public static String WOjD;

    public static String XdiqVHUUs;

    public static String XsWuNqHFFxE;

    public static String Xvr;

    public static String bAItxcXVEJzxQ;

    public static String cRyAPGBUOxeT;

    public static String cbQFXLdnTUh;

    public static String cphagljvNB;

    public static String dVDRQZvjsgfjf;

    public static String gfYexQkkvtcd;

    public static String gvSUVq;

    public static String hXJoQFDakQeZkD;

    public static String hxtprZkOCxZev;

    public static String ivQbCiakxJhPdeK;

    public static String jmwfd;

    public static String kqHTsumn;

    public static String miQnGhCswICO;

    public static String nDwVtFanxBd;

    public static String ouCVexVxLySGqlG;

    public static String pHkAdPikTX;

    public static String recrd;

    public static String vVn;

    public static String wHkCXWVhKH;

    public static String wQyVYlAQZtEX;

    public static String xbMDFjeBpmRJ;

    public static String ysYzhUZ;

    public static String zACWaVrFGbZf;

}
