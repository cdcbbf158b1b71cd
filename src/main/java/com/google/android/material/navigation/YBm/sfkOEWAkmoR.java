package com.google.android.material.navigation.YBm;

/**
 * Public static String fields with no initializers, so all are null when the class loads. The
 * fields are not volatile, so a write on one thread is not guaranteed to be visible on another
 * without outside synchronization.
 */
public class sfkOEWAkmoR {
    public static String DgUlJe;

    public static String DpPHslRht;

    public static String GDBTjWhQB;

    public static String GiUodoRV;

    public static String HdCVqiqkheZuTs;

    public static String HjFaYNMF;

    public static String IMVh;

    public static String IeHhVLb;

    public static String IyOmifgNVHt;

    public static String KUpUVJrhXnXCG;

    public static String LkXOgPQNZysU;

    public static String LvwYKMao;

    public static String NqmxgddelzS;

    public static String RZAtgYwYlLIQ;

    public static String UaOdr;

    public static String UahSJruaNxV;

    public static String VhfLFE;

    public static String VqJLZfFpzDHZ;

    public static String WISlQkTbO;

    public static String WsQ;

    public static String bdfi;

    public static String bodYVGaEdQk;

    public static String cCNUrfNQ;

    public static String cGopWMKaKvSRzQ;

    public static String gRzdhBJlKAVqw;

    public static String nzwgsFBO;

    public static String pGPLkyXPVK;

    public static String pYzDoBFVHImzS;

    public static String qOzpmjdXT;

    public static String rHz;

    public static String rvEtjtB;

    public static String uqtrOAXvwQIrr;

    public static String vwi;

    public static String vxXVvMDcVA;

    public static String wzMYE;

    public static String yCxdB;

    public static String yQUmZuqazCGW;

    public static String zNRqyWH;

}
