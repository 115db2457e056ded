package tv.perception.android;

// String resource identifiers for third-party library metadata entries.
public final class R$string {
    /**
     * Each value is a compile-time constant, so Java copies it into every class that reads it. If
     * a value here changes, every caller must be recompiled or it will keep the old id.
     */
    public static final int library_libphonenumber_libraryWebsite=0x7f131060;
    /**
     * Entries are sorted by name and their ids rise by exactly one from each line to the next.
     * Inserting or removing a name therefore shifts the id of every later entry, so the ids must
     * be regenerated together rather than edited by hand.
     */
    public static final int library_libphonenumber_licenseId=0x7f131061;
    /**
     * Every name follows the pattern library_<key>_<field>. The field part is always the text
     * after the last underscore. For example, library_libphonenumber_repositoryLink has the key
     * libphonenumber and the field repositoryLink.
     */
    public static final int library_libphonenumber_repositoryLink=0x7f131062;
    /**
     * The libsuperuser set has the full ten fields, running from 0x7f131063 to 0x7f13106c. That is
     * 0x6c - 0x63 + 1 = 10 ids.
     */
    public static final int library_libsuperuser_author=0x7f131063;
    public static final int library_libsuperuser_authorWebsite=0x7f131064;
    public static final int library_libsuperuser_classPath=0x7f131065;
    /**
     * An isOpenSource value is a string resource, not a boolean resource, so any reader has to
     * convert the text itself.
     */
    public static final int library_libsuperuser_isOpenSource=0x7f131066;
    public static final int library_libsuperuser_libraryDescription=0x7f131067;
    public static final int library_libsuperuser_libraryName=0x7f131068;
    public static final int library_libsuperuser_libraryVersion=0x7f131069;
    public static final int library_libsuperuser_libraryWebsite=0x7f13106a;
    public static final int library_libsuperuser_licenseId=0x7f13106b;
    public static final int library_libsuperuser_repositoryLink=0x7f13106c;
    /**
     * The loadsir set has nine fields, from 0x7f13106d to 0x7f131075, and no libraryVersion key.
     * Code that builds field names from a fixed list must allow for that key being absent here.
     */
    public static final int library_loadsir_author=0x7f13106d;
    public static final int library_loadsir_authorWebsite=0x7f13106e;
    public static final int library_loadsir_classPath=0x7f13106f;
    public static final int library_loadsir_isOpenSource=0x7f131070;
    public static final int library_loadsir_libraryDescription=0x7f131071;
    public static final int library_loadsir_libraryName=0x7f131072;
    public static final int library_loadsir_libraryWebsite=0x7f131073;
    public static final int library_loadsir_licenseId=0x7f131074;
    public static final int library_loadsir_repositoryLink=0x7f131075;
    public static final int library_lottie_author=0x7f131076;
    public static final int library_lottie_authorWebsite=0x7f131077;
    public static final int library_lottie_classPath=0x7f131078;
    public static final int library_lottie_isOpenSource=0x7f131079;
    public static final int library_lottie_libraryDescription=0x7f13107a;
    public static final int library_lottie_libraryName=0x7f13107b;
    public static final int library_lottie_libraryVersion=0x7f13107c;
    public static final int library_lottie_libraryWebsite=0x7f13107d;
    public static final int library_lottie_licenseId=0x7f13107e;
    public static final int library_lottie_repositoryLink=0x7f13107f;
    /**
     * The magisterjava set has no libraryWebsite key, so its ids run straight from libraryVersion
     * to licenseId.
     */
    public static final int library_magisterjava_author=0x7f131080;
    public static final int library_magisterjava_authorWebsite=0x7f131081;
    public static final int library_magisterjava_classPath=0x7f131082;
    public static final int library_magisterjava_isOpenSource=0x7f131083;
    public static final int library_magisterjava_libraryDescription=0x7f131084;
    public static final int library_magisterjava_libraryName=0x7f131085;
    public static final int library_magisterjava_libraryVersion=0x7f131086;
    public static final int library_magisterjava_licenseId=0x7f131087;
    public static final int library_magisterjava_repositoryLink=0x7f131088;
    /**
     * This library key contains underscores of its own. Splitting the name at the first underscore
     * after "library" would therefore give the wrong key; only the last underscore reliably
     * separates the key from the field.
     */
    public static final int library_material_tap_target_prompt_author=0x7f131089;
    public static final int library_material_tap_target_prompt_authorWebsite=0x7f13108a;
    public static final int library_material_tap_target_prompt_classPath=0x7f13108b;
    public static final int library_material_tap_target_prompt_isOpenSource=0x7f13108c;
    public static final int library_material_tap_target_prompt_libraryDescription=0x7f13108d;
    public static final int library_material_tap_target_prompt_libraryName=0x7f13108e;
    public static final int library_material_tap_target_prompt_libraryVersion=0x7f13108f;
    public static final int library_material_tap_target_prompt_libraryWebsite=0x7f131090;
    public static final int library_material_tap_target_prompt_licenseId=0x7f131091;
    public static final int library_material_tap_target_prompt_repositoryLink=0x7f131092;
    /**
     * Only some sets carry owner and year keys, and this is one of them. Because names are sorted,
     * owner falls between licenseId and repositoryLink, and year comes last.
     */
    public static final int library_materialaboutlibrary_author=0x7f131093;
    public static final int library_materialaboutlibrary_authorWebsite=0x7f131094;
    public static final int library_materialaboutlibrary_classPath=0x7f131095;
    public static final int library_materialaboutlibrary_isOpenSource=0x7f131096;
    public static final int library_materialaboutlibrary_libraryDescription=0x7f131097;
    public static final int library_materialaboutlibrary_libraryName=0x7f131098;
    public static final int library_materialaboutlibrary_libraryVersion=0x7f131099;
    public static final int library_materialaboutlibrary_libraryWebsite=0x7f13109a;
    public static final int library_materialaboutlibrary_licenseId=0x7f13109b;
    /**
     * The owner id sits inside the library's range, not after it. Adding owner or year to another
     * set would shift every id that follows.
     */
    public static final int library_materialaboutlibrary_owner=0x7f13109c;
    public static final int library_materialaboutlibrary_repositoryLink=0x7f13109d;
    public static final int library_materialaboutlibrary_year=0x7f13109e;
    public static final int library_materialbadgetextview_author=0x7f13109f;
    public static final int library_materialbadgetextview_authorWebsite=0x7f1310a0;
    public static final int library_materialbadgetextview_classPath=0x7f1310a1;
    public static final int library_materialbadgetextview_isOpenSource=0x7f1310a2;
    public static final int library_materialbadgetextview_libraryDescription=0x7f1310a3;
    public static final int library_materialbadgetextview_libraryName=0x7f1310a4;
    public static final int library_materialbadgetextview_libraryVersion=0x7f1310a5;
    public static final int library_materialbadgetextview_libraryWebsite=0x7f1310a6;
    public static final int library_materialbadgetextview_licenseId=0x7f1310a7;
    public static final int library_materialbadgetextview_repositoryLink=0x7f1310a8;
    /**
     * The materialdesigndimens set has no classPath key. Its nine ids run from 0x7f1310a9 to
     * 0x7f1310b1.
     */
    public static final int library_materialdesigndimens_author=0x7f1310a9;
    public static final int library_materialdesigndimens_authorWebsite=0x7f1310aa;
    public static final int library_materialdesigndimens_isOpenSource=0x7f1310ab;
    public static final int library_materialdesigndimens_libraryDescription=0x7f1310ac;
    public static final int library_materialdesigndimens_libraryName=0x7f1310ad;
    public static final int library_materialdesigndimens_libraryVersion=0x7f1310ae;
    public static final int library_materialdesigndimens_libraryWebsite=0x7f1310af;
    public static final int library_materialdesigndimens_licenseId=0x7f1310b0;
    public static final int library_materialdesigndimens_repositoryLink=0x7f1310b1;
    public static final int library_materialdialogs_author=0x7f1310b2;
    public static final int library_materialdialogs_authorWebsite=0x7f1310b3;
    public static final int library_materialdialogs_classPath=0x7f1310b4;
    public static final int library_materialdialogs_isOpenSource=0x7f1310b5;
    public static final int library_materialdialogs_libraryDescription=0x7f1310b6;
    public static final int library_materialdialogs_libraryName=0x7f1310b7;
    public static final int library_materialdialogs_libraryVersion=0x7f1310b8;
    public static final int library_materialdialogs_libraryWebsite=0x7f1310b9;
    public static final int library_materialdialogs_licenseId=0x7f1310ba;
    /**
     * This set also has owner and year, so it spans twelve ids, from 0x7f1310b2 to 0x7f1310bd.
     */
    public static final int library_materialdialogs_owner=0x7f1310bb;
    public static final int library_materialdialogs_repositoryLink=0x7f1310bc;
    public static final int library_materialdialogs_year=0x7f1310bd;
    public static final int library_materialdrawerkt_author=0x7f1310be;
    public static final int library_materialdrawerkt_authorWebsite=0x7f1310bf;
    public static final int library_materialdrawerkt_classPath=0x7f1310c0;
    public static final int library_materialdrawerkt_isOpenSource=0x7f1310c1;
    public static final int library_materialdrawerkt_libraryDescription=0x7f1310c2;
    public static final int library_materialdrawerkt_libraryName=0x7f1310c3;
    public static final int library_materialdrawerkt_libraryVersion=0x7f1310c4;
    public static final int library_materialdrawerkt_libraryWebsite=0x7f1310c5;
    public static final int library_materialdrawerkt_licenseId=0x7f1310c6;
    public static final int library_materialdrawerkt_owner=0x7f1310c7;
    public static final int library_materialdrawerkt_repositoryLink=0x7f1310c8;
    public static final int library_materialdrawerkt_year=0x7f1310c9;
    public static final int library_materialedittext_author=0x7f1310ca;
    public static final int library_materialedittext_authorWebsite=0x7f1310cb;
    public static final int library_materialedittext_classPath=0x7f1310cc;
    public static final int library_materialedittext_isOpenSource=0x7f1310cd;
    public static final int library_materialedittext_libraryDescription=0x7f1310ce;
    public static final int library_materialedittext_libraryName=0x7f1310cf;
    public static final int library_materialedittext_libraryVersion=0x7f1310d0;
    public static final int library_materialedittext_libraryWebsite=0x7f1310d1;
    public static final int library_materialedittext_licenseId=0x7f1310d2;
    public static final int library_materialedittext_repositoryLink=0x7f1310d3;
    public static final int library_materialicons_author=0x7f1310d4;
    public static final int library_materialicons_authorWebsite=0x7f1310d5;
    public static final int library_materialicons_classPath=0x7f1310d6;
    public static final int library_materialicons_isOpenSource=0x7f1310d7;
    public static final int library_materialicons_libraryDescription=0x7f1310d8;
    public static final int library_materialicons_libraryName=0x7f1310d9;
    public static final int library_materialicons_libraryVersion=0x7f1310da;
    public static final int library_materialicons_libraryWebsite=0x7f1310db;
    public static final int library_materialicons_licenseId=0x7f1310dc;
    public static final int library_materialicons_repositoryLink=0x7f1310dd;
    public static final int library_materialmenu_author=0x7f1310de;
    public static final int library_materialmenu_authorWebsite=0x7f1310df;
    public static final int library_materialmenu_classPath=0x7f1310e0;
    public static final int library_materialmenu_isOpenSource=0x7f1310e1;
    public static final int library_materialmenu_libraryDescription=0x7f1310e2;
    public static final int library_materialmenu_libraryName=0x7f1310e3;
    public static final int library_materialmenu_libraryVersion=0x7f1310e4;
    public static final int library_materialmenu_libraryWebsite=0x7f1310e5;
    public static final int library_materialmenu_licenseId=0x7f1310e6;
    public static final int library_materialmenu_owner=0x7f1310e7;
    public static final int library_materialmenu_repositoryLink=0x7f1310e8;
    public static final int library_materialmenu_year=0x7f1310e9;
    public static final int library_materialnumberpicker_author=0x7f1310ea;
    public static final int library_materialnumberpicker_authorWebsite=0x7f1310eb;
    public static final int library_materialnumberpicker_classPath=0x7f1310ec;
    public static final int library_materialnumberpicker_isOpenSource=0x7f1310ed;
    public static final int library_materialnumberpicker_libraryDescription=0x7f1310ee;
    public static final int library_materialnumberpicker_libraryName=0x7f1310ef;
    public static final int library_materialnumberpicker_libraryVersion=0x7f1310f0;
    public static final int library_materialnumberpicker_libraryWebsite=0x7f1310f1;
    public static final int library_materialnumberpicker_licenseId=0x7f1310f2;
    public static final int library_materialnumberpicker_repositoryLink=0x7f1310f3;
    public static final int library_materialpreference_author=0x7f1310f4;
    public static final int library_materialpreference_authorWebsite=0x7f1310f5;
    public static final int library_materialpreference_classPath=0x7f1310f6;
    public static final int library_materialpreference_isOpenSource=0x7f1310f7;
    public static final int library_materialpreference_libraryDescription=0x7f1310f8;
    public static final int library_materialpreference_libraryName=0x7f1310f9;
    public static final int library_materialpreference_libraryVersion=0x7f1310fa;
    public static final int library_materialpreference_libraryWebsite=0x7f1310fb;
    public static final int library_materialpreference_licenseId=0x7f1310fc;
    public static final int library_materialpreference_repositoryLink=0x7f1310fd;
    public static final int library_materialprogressbar_author=0x7f1310fe;
    public static final int library_materialprogressbar_authorWebsite=0x7f1310ff;
    /**
     * This id shows a hexadecimal carry, not a jump in the sequence: 0x7f1310ff + 1 = 0x7f131100.
     * The entry before and this one are still adjacent.
     */
    public static final int library_materialprogressbar_classPath=0x7f131100;
    public static final int library_materialprogressbar_isOpenSource=0x7f131101;
    public static final int library_materialprogressbar_libraryDescription=0x7f131102;
    public static final int library_materialprogressbar_libraryName=0x7f131103;
    public static final int library_materialprogressbar_libraryVersion=0x7f131104;
    public static final int library_materialprogressbar_libraryWebsite=0x7f131105;
    public static final int library_materialprogressbar_licenseId=0x7f131106;
    public static final int library_materialprogressbar_repositoryLink=0x7f131107;
    public static final int library_materialratingbar_author=0x7f131108;
    public static final int library_materialratingbar_authorWebsite=0x7f131109;
    public static final int library_materialratingbar_classPath=0x7f13110a;
    public static final int library_materialratingbar_isOpenSource=0x7f13110b;
    public static final int library_materialratingbar_libraryDescription=0x7f13110c;
    public static final int library_materialratingbar_libraryName=0x7f13110d;
    public static final int library_materialratingbar_libraryVersion=0x7f13110e;
    public static final int library_materialratingbar_libraryWebsite=0x7f13110f;
    public static final int library_materialratingbar_licenseId=0x7f131110;
    public static final int library_materialratingbar_repositoryLink=0x7f131111;
    public static final int library_mixpanelandroid_author=0x7f131112;
    public static final int library_mixpanelandroid_authorWebsite=0x7f131113;
    public static final int library_mixpanelandroid_classPath=0x7f131114;
    public static final int library_mixpanelandroid_isOpenSource=0x7f131115;
    public static final int library_mixpanelandroid_libraryDescription=0x7f131116;
    public static final int library_mixpanelandroid_libraryName=0x7f131117;
    public static final int library_mixpanelandroid_libraryVersion=0x7f131118;
    public static final int library_mixpanelandroid_libraryWebsite=0x7f131119;
    public static final int library_mixpanelandroid_licenseId=0x7f13111a;
    public static final int library_mixpanelandroid_repositoryLink=0x7f13111b;
    public static final int library_mockito_author=0x7f13111c;
    public static final int library_mockito_authorWebsite=0x7f13111d;
    public static final int library_mockito_classPath=0x7f13111e;
    public static final int library_mockito_isOpenSource=0x7f13111f;
    public static final int library_mockito_libraryDescription=0x7f131120;
    public static final int library_mockito_libraryName=0x7f131121;
    public static final int library_mockito_libraryVersion=0x7f131122;
    public static final int library_mockito_libraryWebsite=0x7f131123;
    public static final int library_mockito_licenseId=0x7f131124;
    public static final int library_mockito_repositoryLink=0x7f131125;
    public static final int library_mosby_author=0x7f131126;
    public static final int library_mosby_authorWebsite=0x7f131127;
    public static final int library_mosby_classPath=0x7f131128;
    public static final int library_mosby_isOpenSource=0x7f131129;
    public static final int library_mosby_libraryDescription=0x7f13112a;
    public static final int library_mosby_libraryName=0x7f13112b;
    public static final int library_mosby_libraryVersion=0x7f13112c;
    public static final int library_mosby_libraryWebsite=0x7f13112d;
    public static final int library_mosby_licenseId=0x7f13112e;
    public static final int library_mosby_repositoryLink=0x7f13112f;
    public static final int library_moshi_author=0x7f131130;
    public static final int library_moshi_authorWebsite=0x7f131131;
    public static final int library_moshi_classPath=0x7f131132;
    public static final int library_moshi_isOpenSource=0x7f131133;
    public static final int library_moshi_libraryDescription=0x7f131134;
    public static final int library_moshi_libraryName=0x7f131135;
    public static final int library_moshi_libraryVersion=0x7f131136;
    public static final int library_moshi_libraryWebsite=0x7f131137;
    public static final int library_moshi_licenseId=0x7f131138;
    public static final int library_moshi_repositoryLink=0x7f131139;
    public static final int library_mpandroidchart_author=0x7f13113a;
    public static final int library_mpandroidchart_authorWebsite=0x7f13113b;
    public static final int library_mpandroidchart_classPath=0x7f13113c;
    public static final int library_mpandroidchart_isOpenSource=0x7f13113d;
    public static final int library_mpandroidchart_libraryDescription=0x7f13113e;
    public static final int library_mpandroidchart_libraryName=0x7f13113f;
    public static final int library_mpandroidchart_libraryVersion=0x7f131140;
    public static final int library_mpandroidchart_libraryWebsite=0x7f131141;
    public static final int library_mpandroidchart_licenseId=0x7f131142;
    /**
     * The mpandroidchart set carries owner and year, so it spans twelve ids, from 0x7f13113a to
     * 0x7f131145.
     */
    public static final int library_mpandroidchart_owner=0x7f131143;
    public static final int library_mpandroidchart_repositoryLink=0x7f131144;
    public static final int library_mpandroidchart_year=0x7f131145;
    public static final int library_multidex_author=0x7f131146;
    public static final int library_multidex_authorWebsite=0x7f131147;
    public static final int library_multidex_classPath=0x7f131148;
    public static final int library_multidex_isOpenSource=0x7f131149;
    public static final int library_multidex_libraryDescription=0x7f13114a;
    public static final int library_multidex_libraryName=0x7f13114b;
    public static final int library_multidex_libraryVersion=0x7f13114c;
    public static final int library_multidex_libraryWebsite=0x7f13114d;
    public static final int library_multidex_licenseId=0x7f13114e;
    /**
     * The multidex set carries owner and year as well, giving twelve ids from 0x7f131146 to
     * 0x7f131151.
     */
    public static final int library_multidex_owner=0x7f13114f;
    public static final int library_multidex_repositoryLink=0x7f131150;
    public static final int library_multidex_year=0x7f131151;
    public static final int library_observablescrollview_author=0x7f131152;
    public static final int library_observablescrollview_authorWebsite=0x7f131153;
    public static final int library_observablescrollview_classPath=0x7f131154;
    public static final int library_observablescrollview_isOpenSource=0x7f131155;
    public static final int library_observablescrollview_libraryDescription=0x7f131156;
    public static final int library_observablescrollview_libraryName=0x7f131157;
    public static final int library_observablescrollview_libraryVersion=0x7f131158;
    public static final int library_observablescrollview_libraryWebsite=0x7f131159;
    public static final int library_observablescrollview_licenseId=0x7f13115a;
    public static final int library_observablescrollview_repositoryLink=0x7f13115b;
    public static final int library_okio_author=0x7f13115c;
    public static final int library_okio_authorWebsite=0x7f13115d;
    public static final int library_okio_classPath=0x7f13115e;
    public static final int library_okio_isOpenSource=0x7f13115f;
    public static final int library_okio_libraryDescription=0x7f131160;
    public static final int library_okio_libraryName=0x7f131161;
    public static final int library_okio_libraryVersion=0x7f131162;
    public static final int library_okio_libraryWebsite=0x7f131163;
    public static final int library_okio_licenseId=0x7f131164;
    /**
     * The okio set also has owner and year, giving twelve ids from 0x7f13115c to 0x7f131167.
     */
    public static final int library_okio_owner=0x7f131165;
    public static final int library_okio_repositoryLink=0x7f131166;
    public static final int library_okio_year=0x7f131167;
    public static final int library_ollie_author=0x7f131168;
    public static final int library_ollie_authorWebsite=0x7f131169;
    public static final int library_ollie_classPath=0x7f13116a;
    public static final int library_ollie_isOpenSource=0x7f13116b;
    public static final int library_ollie_libraryDescription=0x7f13116c;
    public static final int library_ollie_libraryName=0x7f13116d;
    public static final int library_ollie_libraryVersion=0x7f13116e;
    public static final int library_ollie_libraryWebsite=0x7f13116f;
    public static final int library_ollie_licenseId=0x7f131170;
    public static final int library_ollie_repositoryLink=0x7f131171;
    public static final int library_parallaxscroll_author=0x7f131172;
    public static final int library_parallaxscroll_authorWebsite=0x7f131173;
    public static final int library_parallaxscroll_classPath=0x7f131174;
    public static final int library_parallaxscroll_isOpenSource=0x7f131175;
    public static final int library_parallaxscroll_libraryDescription=0x7f131176;
    public static final int library_parallaxscroll_libraryName=0x7f131177;
    public static final int library_parallaxscroll_libraryVersion=0x7f131178;
    public static final int library_parallaxscroll_libraryWebsite=0x7f131179;
    public static final int library_parallaxscroll_licenseId=0x7f13117a;
    public static final int library_parallaxscroll_repositoryLink=0x7f13117b;
    /**
     * The paymill set has no licenseId key. Its ids run from libraryWebsite straight to
     * repositoryLink, and it has nine entries from 0x7f13117c to 0x7f131184.
     */
    public static final int library_paymill_author=0x7f13117c;
    public static final int library_paymill_authorWebsite=0x7f13117d;
    public static final int library_paymill_classPath=0x7f13117e;
    public static final int library_paymill_isOpenSource=0x7f13117f;
    public static final int library_paymill_libraryDescription=0x7f131180;
    public static final int library_paymill_libraryName=0x7f131181;
    public static final int library_paymill_libraryVersion=0x7f131182;
    public static final int library_paymill_libraryWebsite=0x7f131183;
    public static final int library_paymill_repositoryLink=0x7f131184;
    public static final int library_permissionsdispatcher_author=0x7f131185;
    public static final int library_permissionsdispatcher_authorWebsite=0x7f131186;
    public static final int library_permissionsdispatcher_classPath=0x7f131187;
    public static final int library_permissionsdispatcher_isOpenSource=0x7f131188;
    public static final int library_permissionsdispatcher_libraryDescription=0x7f131189;
    public static final int library_permissionsdispatcher_libraryName=0x7f13118a;
    public static final int library_permissionsdispatcher_libraryVersion=0x7f13118b;
    public static final int library_permissionsdispatcher_libraryWebsite=0x7f13118c;
    public static final int library_permissionsdispatcher_licenseId=0x7f13118d;
    public static final int library_permissionsdispatcher_repositoryLink=0x7f13118e;
    public static final int library_photoview_author=0x7f13118f;
    public static final int library_photoview_authorWebsite=0x7f131190;
    public static final int library_photoview_classPath=0x7f131191;
    public static final int library_photoview_isOpenSource=0x7f131192;
    public static final int library_photoview_libraryDescription=0x7f131193;
    public static final int library_photoview_libraryName=0x7f131194;
    public static final int library_photoview_libraryVersion=0x7f131195;
    public static final int library_photoview_libraryWebsite=0x7f131196;
    public static final int library_photoview_licenseId=0x7f131197;
    /**
     * The photoview set has owner and year, giving twelve ids from 0x7f13118f to 0x7f13119a.
     */
    public static final int library_photoview_owner=0x7f131198;
    public static final int library_photoview_repositoryLink=0x7f131199;
    public static final int library_photoview_year=0x7f13119a;
    public static final int library_priorityjobqueue_author=0x7f13119b;
    public static final int library_priorityjobqueue_authorWebsite=0x7f13119c;
    public static final int library_priorityjobqueue_classPath=0x7f13119d;
    public static final int library_priorityjobqueue_isOpenSource=0x7f13119e;
    public static final int library_priorityjobqueue_libraryDescription=0x7f13119f;
    public static final int library_priorityjobqueue_libraryName=0x7f1311a0;
    public static final int library_priorityjobqueue_libraryVersion=0x7f1311a1;
    public static final int library_priorityjobqueue_libraryWebsite=0x7f1311a2;
    public static final int library_priorityjobqueue_licenseId=0x7f1311a3;
    public static final int library_priorityjobqueue_repositoryLink=0x7f1311a4;
    public static final int library_qcircledesigntemplate_author=0x7f1311a5;
    public static final int library_qcircledesigntemplate_authorWebsite=0x7f1311a6;
    public static final int library_qcircledesigntemplate_classPath=0x7f1311a7;
    public static final int library_qcircledesigntemplate_isOpenSource=0x7f1311a8;
    public static final int library_qcircledesigntemplate_libraryDescription=0x7f1311a9;
    public static final int library_qcircledesigntemplate_libraryName=0x7f1311aa;
    public static final int library_qcircledesigntemplate_libraryVersion=0x7f1311ab;
    public static final int library_qcircledesigntemplate_libraryWebsite=0x7f1311ac;
    public static final int library_qcircledesigntemplate_licenseId=0x7f1311ad;
    public static final int library_qcircledesigntemplate_repositoryLink=0x7f1311ae;
    /**
     * The qslide set has neither a classPath key nor a repositoryLink key. It holds eight ids,
     * from 0x7f1311af to 0x7f1311b6, and the next library follows immediately after.
     */
    public static final int library_qslide_author=0x7f1311af;
    public static final int library_qslide_authorWebsite=0x7f1311b0;
    public static final int library_qslide_isOpenSource=0x7f1311b1;
    public static final int library_qslide_libraryDescription=0x7f1311b2;
    public static final int library_qslide_libraryName=0x7f1311b3;
    public static final int library_qslide_libraryVersion=0x7f1311b4;
    public static final int library_qslide_libraryWebsite=0x7f1311b5;
    public static final int library_qslide_licenseId=0x7f1311b6;
    public static final int library_rapiddecoder_author=0x7f1311b7;
    public static final int library_rapiddecoder_authorWebsite=0x7f1311b8;
    /**
     * Across this class the ids run without a gap from 0x7f131060 to 0x7f1311b9. That makes 0x1b9
     * - 0x060 + 1 = 0x15a, which is 346 entries, one per constant.
     */
    public static final int library_rapiddecoder_classPath=0x7f1311b9;
}
