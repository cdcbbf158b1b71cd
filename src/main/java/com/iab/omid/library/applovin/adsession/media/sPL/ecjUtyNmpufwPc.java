package com.iab.omid.library.applovin.adsession.media.sPL;

/**
 * Public static non-final String fields only. None is initialized, so each is null at load time.
 * Reads are resolved at run time rather than inlined as constants, so reassigning a field takes
 * effect for every caller without recompiling them.
 */
public class ecjUtyNmpufwPc {
    /**
     * Fields follow ASCII order, with uppercase names first.
     */
    public static String AMjNXfqNGUxjx;

    public static String AwPkUmjemT;

    public static String GANzuyE;

    public static String GLoQpGN;

    public static String Hpc;

    public static String LdZwVntaZY;

    public static String LgiPrwtxxQUQH;

    public static String NCAlYYJIiQqzW;

    public static String OagINNPqPODf;

    public static String PwiMpoaHEBZLvW;

    public static String QSdZhjXNRef;

    public static String RBAJqIEsNsuI;

    public static String RLnDJWdAxN;

    public static String SkeuO;

    public static String TUzsgZ;

    public static String TcPkQLiJiAJ;

    public static String UmhsGZXHIrTXyDU;

    public static String VQwrVmPC;

    public static String VdtDrk;

    public static String WnpmjyKGWpghyq;

    public static String YjKDhHEDhJr;

    public static String YnEtguiuwciVH;

    public static String ZNiElwRCju;

    public static String ZbIQRkvczbEOPT;

    public static String bnivEYvHD;

    public static String chwCbewOZjjcVED;

    public static String gDByubztjYhxRz;

    public static String jXbCj;

    public static String khX;

    public static String lcjSa;

    public static String ldzqtn;

    public static String mflcqFjDmLyMzT;

    public static String pbAkRZtuOkdWQ;

    public static String sNeio;

    public static String tKUEjDCWYF;

    public static String ttvbLluTPwcS;

    public static String vrcdIItlCYepv;

    public static String xiJcLAErKBwDak;

    public static String xovEc;

    public static String yemydCYeIA;

    public static String zGgvYzGl;

}
