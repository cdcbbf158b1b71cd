package com.google.android.material.snackbar.ZHXF;

/**
 * Only public static String fields, none initialized here, so each is null until written. Loading
 * this class runs no code beyond default initialization. A caller that reads a field before it is
 * set gets null, and calling a method on that value throws NullPointerException.
 */
public class YEwwXYBcn {
    public static String FeiSK;

    public static String FzhLuqiFu;

    public static String HCPD;

    public static String HIEZIzUOpU;

    public static String IFzseVAUWSp;

    public static String IXl;

    public static String JYEmILDYUVG;

    public static String JsWEHsjlhPWe;

    public static String KTjJzKn;

    public static String KZGTeRjjyfhY;

    public static String KmRfKeiZvfkm;

    public static String LNAEiLTucxT;

    public static String MOOINghMA;

    public static String NpHMJmRPEDAiqRg;

    public static String NwuikKofU;

    public static String OAZGSUApeVv;

    public static String OHqxZGNMqhRmT;

    public static String OmOOnDfEtdvx;

    public static String PzSeuThQ;

    public static String RLIpE;

    public static String TMhXCRARvxCHjnJ;

    public static String VDNUUXXZSIoUP;

    public static String VwBllMvFsMLi;

    public static String WMoJp;

    public static String azIbWqvFikTo;

    public static String drdPwzeSheXglEW;

    public static String evaofIemPZqSV;

    public static String hvsAVrlQ;

    public static String iAp;

    public static String issYubqAXvrK;

    public static String ltZZ;

    public static String nDVScYXbkfoXBnw;

    public static String nYQfAuu;

    public static String ompBPQ;

    public static String pEn;

    public static String pqGpHsQaDsoxjOy;

    public static String qSItLwrej;

    public static String sgqIqLlrHQt;

    public static String tdy;

    public static String vFCNOwkIYXljk;

    public static String vhOMimsdtbfrtN;

    public static String wcOWRIIciCdHEW;

    public static String yGB;

}
