package tv.perception.android;

/**
 * Each constant is a resource ID laid out as 0xPPTTEEEE. The top byte is the package, the next
 * byte the resource type, and the low 16 bits the entry index within that type. Every value here
 * starts with 0x7f13, so all of them share one package and type and differ only in entry index.
 * The range runs from entry 0x0c5c (3164) to 0x0da0 (3488), which gives 3488 - 3164 + 1 = 325
 * consecutive IDs with no gaps. Each name maps to exactly one ID and no two names share one. These
 * are static final int fields with constant initializers, so Java inlines their values into every
 * class compiled against them. Code compiled against older values keeps the old numbers until it
 * is recompiled. The values therefore have to match the resource table they were built with, and
 * callers must be rebuilt whenever the values change.
 */
public final class R$string {
	/**
	 * Entries are numbered in byte-wise order of their names, so uppercase letters (0x41 to 0x5A)
	 * sort before '_' (0x5F), which sorts before lowercase letters. That is why
	 * androidBetterpickers, androidIconify and androidStyledDialogs come first, the android_ names
	 * follow, and androidannotations comes only after them. Adding, removing or renaming one name
	 * shifts the index of every entry after it. This first library has only eight keys, 0x0c5c to
	 * 0x0c63. It has no author, authorWebsite, classPath or isOpenSource, but it does have owner
	 * and year. Within each library the key suffixes follow the same byte order: author,
	 * authorWebsite, classPath, isOpenSource, libraryDescription, libraryName, libraryVersion,
	 * libraryWebsite, licenseId, owner, repositoryLink, year.
	 */
	public static final int library_androidBetterpickers_libraryDescription=0x7f130c5c;
	public static final int library_androidBetterpickers_libraryName=0x7f130c5d;
	public static final int library_androidBetterpickers_libraryVersion=0x7f130c5e;
	public static final int library_androidBetterpickers_libraryWebsite=0x7f130c5f;
	public static final int library_androidBetterpickers_licenseId=0x7f130c60;
	public static final int library_androidBetterpickers_owner=0x7f130c61;
	public static final int library_androidBetterpickers_repositoryLink=0x7f130c62;
	public static final int library_androidBetterpickers_year=0x7f130c63;
	/**
	 * Iconify starts at 0x7f130c64, one past Betterpickers' year at 0x7f130c63. It uses all twelve
	 * keys that appear in this class, 0x0c64 to 0x0c6f.
	 */
	public static final int library_androidIconify_author=0x7f130c64;
	public static final int library_androidIconify_authorWebsite=0x7f130c65;
	public static final int library_androidIconify_classPath=0x7f130c66;
	public static final int library_androidIconify_isOpenSource=0x7f130c67;
	public static final int library_androidIconify_libraryDescription=0x7f130c68;
	public static final int library_androidIconify_libraryName=0x7f130c69;
	public static final int library_androidIconify_libraryVersion=0x7f130c6a;
	public static final int library_androidIconify_libraryWebsite=0x7f130c6b;
	public static final int library_androidIconify_licenseId=0x7f130c6c;
	public static final int library_androidIconify_owner=0x7f130c6d;
	public static final int library_androidIconify_repositoryLink=0x7f130c6e;
	public static final int library_androidIconify_year=0x7f130c6f;
	public static final int library_androidStyledDialogs_author=0x7f130c70;
	public static final int library_androidStyledDialogs_authorWebsite=0x7f130c71;
	public static final int library_androidStyledDialogs_classPath=0x7f130c72;
	public static final int library_androidStyledDialogs_isOpenSource=0x7f130c73;
	public static final int library_androidStyledDialogs_libraryDescription=0x7f130c74;
	public static final int library_androidStyledDialogs_libraryName=0x7f130c75;
	public static final int library_androidStyledDialogs_libraryVersion=0x7f130c76;
	public static final int library_androidStyledDialogs_libraryWebsite=0x7f130c77;
	public static final int library_androidStyledDialogs_licenseId=0x7f130c78;
	public static final int library_androidStyledDialogs_owner=0x7f130c79;
	public static final int library_androidStyledDialogs_repositoryLink=0x7f130c7a;
	public static final int library_androidStyledDialogs_year=0x7f130c7b;
	/**
	 * From here most libraries have ten keys and no owner or year. For example,
	 * advancedrecyclerview spans 0x0c7c to 0x0c85, ten entries. A name built as
	 * library_<name>_owner for every library has no entry for these. Looking one up with
	 * Resources.getIdentifier returns 0 rather than throwing, so callers of that kind must check
	 * for 0.
	 */
	public static final int library_android_advancedrecyclerview_author=0x7f130c7c;
	public static final int library_android_advancedrecyclerview_authorWebsite=0x7f130c7d;
	public static final int library_android_advancedrecyclerview_classPath=0x7f130c7e;
	public static final int library_android_advancedrecyclerview_isOpenSource=0x7f130c7f;
	public static final int library_android_advancedrecyclerview_libraryDescription=0x7f130c80;
	public static final int library_android_advancedrecyclerview_libraryName=0x7f130c81;
	public static final int library_android_advancedrecyclerview_libraryVersion=0x7f130c82;
	public static final int library_android_advancedrecyclerview_libraryWebsite=0x7f130c83;
	public static final int library_android_advancedrecyclerview_licenseId=0x7f130c84;
	public static final int library_android_advancedrecyclerview_repositoryLink=0x7f130c85;
	public static final int library_android_floating_action_button_author=0x7f130c86;
	public static final int library_android_floating_action_button_authorWebsite=0x7f130c87;
	public static final int library_android_floating_action_button_classPath=0x7f130c88;
	public static final int library_android_floating_action_button_isOpenSource=0x7f130c89;
	public static final int library_android_floating_action_button_libraryDescription=0x7f130c8a;
	public static final int library_android_floating_action_button_libraryName=0x7f130c8b;
	public static final int library_android_floating_action_button_libraryVersion=0x7f130c8c;
	public static final int library_android_floating_action_button_libraryWebsite=0x7f130c8d;
	public static final int library_android_floating_action_button_licenseId=0x7f130c8e;
	public static final int library_android_floating_action_button_repositoryLink=0x7f130c8f;
	public static final int library_android_gif_drawable_author=0x7f130c90;
	public static final int library_android_gif_drawable_authorWebsite=0x7f130c91;
	public static final int library_android_gif_drawable_classPath=0x7f130c92;
	public static final int library_android_gif_drawable_isOpenSource=0x7f130c93;
	public static final int library_android_gif_drawable_libraryDescription=0x7f130c94;
	public static final int library_android_gif_drawable_libraryName=0x7f130c95;
	public static final int library_android_gif_drawable_libraryVersion=0x7f130c96;
	public static final int library_android_gif_drawable_libraryWebsite=0x7f130c97;
	public static final int library_android_gif_drawable_licenseId=0x7f130c98;
	public static final int library_android_gif_drawable_repositoryLink=0x7f130c99;
	public static final int library_android_image_cropper_author=0x7f130c9a;
	public static final int library_android_image_cropper_authorWebsite=0x7f130c9b;
	public static final int library_android_image_cropper_classPath=0x7f130c9c;
	public static final int library_android_image_cropper_isOpenSource=0x7f130c9d;
	public static final int library_android_image_cropper_libraryDescription=0x7f130c9e;
	public static final int library_android_image_cropper_libraryName=0x7f130c9f;
	public static final int library_android_image_cropper_libraryVersion=0x7f130ca0;
	public static final int library_android_image_cropper_libraryWebsite=0x7f130ca1;
	public static final int library_android_image_cropper_licenseId=0x7f130ca2;
	public static final int library_android_image_cropper_repositoryLink=0x7f130ca3;
	public static final int library_android_job_author=0x7f130ca4;
	public static final int library_android_job_authorWebsite=0x7f130ca5;
	public static final int library_android_job_classPath=0x7f130ca6;
	public static final int library_android_job_isOpenSource=0x7f130ca7;
	public static final int library_android_job_libraryDescription=0x7f130ca8;
	public static final int library_android_job_libraryName=0x7f130ca9;
	public static final int library_android_job_libraryVersion=0x7f130caa;
	public static final int library_android_job_libraryWebsite=0x7f130cab;
	public static final int library_android_job_licenseId=0x7f130cac;
	public static final int library_android_job_repositoryLink=0x7f130cad;
	public static final int library_android_maps_utils_author=0x7f130cae;
	public static final int library_android_maps_utils_authorWebsite=0x7f130caf;
	public static final int library_android_maps_utils_classPath=0x7f130cb0;
	public static final int library_android_maps_utils_isOpenSource=0x7f130cb1;
	public static final int library_android_maps_utils_libraryDescription=0x7f130cb2;
	public static final int library_android_maps_utils_libraryName=0x7f130cb3;
	public static final int library_android_maps_utils_libraryVersion=0x7f130cb4;
	public static final int library_android_maps_utils_libraryWebsite=0x7f130cb5;
	public static final int library_android_maps_utils_licenseId=0x7f130cb6;
	public static final int library_android_maps_utils_repositoryLink=0x7f130cb7;
	public static final int library_android_platlogo_author=0x7f130cb8;
	public static final int library_android_platlogo_authorWebsite=0x7f130cb9;
	public static final int library_android_platlogo_classPath=0x7f130cba;
	public static final int library_android_platlogo_isOpenSource=0x7f130cbb;
	public static final int library_android_platlogo_libraryDescription=0x7f130cbc;
	public static final int library_android_platlogo_libraryName=0x7f130cbd;
	public static final int library_android_platlogo_libraryVersion=0x7f130cbe;
	public static final int library_android_platlogo_libraryWebsite=0x7f130cbf;
	public static final int library_android_platlogo_licenseId=0x7f130cc0;
	public static final int library_android_platlogo_repositoryLink=0x7f130cc1;
	public static final int library_android_shape_imageview_author=0x7f130cc2;
	public static final int library_android_shape_imageview_authorWebsite=0x7f130cc3;
	public static final int library_android_shape_imageview_classPath=0x7f130cc4;
	public static final int library_android_shape_imageview_isOpenSource=0x7f130cc5;
	public static final int library_android_shape_imageview_libraryDescription=0x7f130cc6;
	public static final int library_android_shape_imageview_libraryName=0x7f130cc7;
	public static final int library_android_shape_imageview_libraryVersion=0x7f130cc8;
	public static final int library_android_shape_imageview_libraryWebsite=0x7f130cc9;
	public static final int library_android_shape_imageview_licenseId=0x7f130cca;
	public static final int library_android_shape_imageview_repositoryLink=0x7f130ccb;
	public static final int library_android_textview_linkbuilder_author=0x7f130ccc;
	public static final int library_android_textview_linkbuilder_authorWebsite=0x7f130ccd;
	public static final int library_android_textview_linkbuilder_classPath=0x7f130cce;
	public static final int library_android_textview_linkbuilder_isOpenSource=0x7f130ccf;
	public static final int library_android_textview_linkbuilder_libraryDescription=0x7f130cd0;
	public static final int library_android_textview_linkbuilder_libraryName=0x7f130cd1;
	public static final int library_android_textview_linkbuilder_libraryVersion=0x7f130cd2;
	public static final int library_android_textview_linkbuilder_libraryWebsite=0x7f130cd3;
	public static final int library_android_textview_linkbuilder_licenseId=0x7f130cd4;
	public static final int library_android_textview_linkbuilder_repositoryLink=0x7f130cd5;
	public static final int library_android_upload_service_author=0x7f130cd6;
	public static final int library_android_upload_service_authorWebsite=0x7f130cd7;
	public static final int library_android_upload_service_classPath=0x7f130cd8;
	public static final int library_android_upload_service_isOpenSource=0x7f130cd9;
	public static final int library_android_upload_service_libraryDescription=0x7f130cda;
	public static final int library_android_upload_service_libraryName=0x7f130cdb;
	public static final int library_android_upload_service_libraryVersion=0x7f130cdc;
	public static final int library_android_upload_service_libraryWebsite=0x7f130cdd;
	public static final int library_android_upload_service_licenseId=0x7f130cde;
	/**
	 * upload_service is the only android_ library here with owner and year, so its block is twelve
	 * entries long (0x0cd6 to 0x0ce1) instead of ten.
	 */
	public static final int library_android_upload_service_owner=0x7f130cdf;
	public static final int library_android_upload_service_repositoryLink=0x7f130ce0;
	public static final int library_android_upload_service_year=0x7f130ce1;
	/**
	 * androidannotations comes after android_upload_service even though it would sort earlier if
	 * case and punctuation were ignored. Lowercase 'a' (0x61) sorts after '_' (0x5F).
	 */
	public static final int library_androidannotations_author=0x7f130ce2;
	public static final int library_androidannotations_authorWebsite=0x7f130ce3;
	public static final int library_androidannotations_classPath=0x7f130ce4;
	public static final int library_androidannotations_isOpenSource=0x7f130ce5;
	public static final int library_androidannotations_libraryDescription=0x7f130ce6;
	public static final int library_androidannotations_libraryName=0x7f130ce7;
	public static final int library_androidannotations_libraryVersion=0x7f130ce8;
	public static final int library_androidannotations_libraryWebsite=0x7f130ce9;
	public static final int library_androidannotations_licenseId=0x7f130cea;
	public static final int library_androidannotations_repositoryLink=0x7f130ceb;
	public static final int library_androidasyncservice_author=0x7f130cec;
	public static final int library_androidasyncservice_authorWebsite=0x7f130ced;
	public static final int library_androidasyncservice_classPath=0x7f130cee;
	public static final int library_androidasyncservice_isOpenSource=0x7f130cef;
	public static final int library_androidasyncservice_libraryDescription=0x7f130cf0;
	public static final int library_androidasyncservice_libraryName=0x7f130cf1;
	public static final int library_androidasyncservice_libraryVersion=0x7f130cf2;
	public static final int library_androidasyncservice_libraryWebsite=0x7f130cf3;
	public static final int library_androidasyncservice_licenseId=0x7f130cf4;
	public static final int library_androidasyncservice_repositoryLink=0x7f130cf5;
	public static final int library_androidcountrypicker_author=0x7f130cf6;
	public static final int library_androidcountrypicker_authorWebsite=0x7f130cf7;
	public static final int library_androidcountrypicker_classPath=0x7f130cf8;
	public static final int library_androidcountrypicker_isOpenSource=0x7f130cf9;
	public static final int library_androidcountrypicker_libraryDescription=0x7f130cfa;
	public static final int library_androidcountrypicker_libraryName=0x7f130cfb;
	public static final int library_androidcountrypicker_libraryVersion=0x7f130cfc;
	public static final int library_androidcountrypicker_libraryWebsite=0x7f130cfd;
	public static final int library_androidcountrypicker_licenseId=0x7f130cfe;
	public static final int library_androidcountrypicker_repositoryLink=0x7f130cff;
	public static final int library_androideasingfunctions_author=0x7f130d00;
	public static final int library_androideasingfunctions_authorWebsite=0x7f130d01;
	public static final int library_androideasingfunctions_classPath=0x7f130d02;
	public static final int library_androideasingfunctions_isOpenSource=0x7f130d03;
	public static final int library_androideasingfunctions_libraryDescription=0x7f130d04;
	public static final int library_androideasingfunctions_libraryName=0x7f130d05;
	public static final int library_androideasingfunctions_libraryVersion=0x7f130d06;
	public static final int library_androideasingfunctions_libraryWebsite=0x7f130d07;
	public static final int library_androideasingfunctions_licenseId=0x7f130d08;
	public static final int library_androideasingfunctions_repositoryLink=0x7f130d09;
	public static final int library_androidflowlayout_author=0x7f130d0a;
	public static final int library_androidflowlayout_authorWebsite=0x7f130d0b;
	public static final int library_androidflowlayout_classPath=0x7f130d0c;
	public static final int library_androidflowlayout_isOpenSource=0x7f130d0d;
	public static final int library_androidflowlayout_libraryDescription=0x7f130d0e;
	public static final int library_androidflowlayout_libraryName=0x7f130d0f;
	public static final int library_androidflowlayout_libraryVersion=0x7f130d10;
	public static final int library_androidflowlayout_libraryWebsite=0x7f130d11;
	public static final int library_androidflowlayout_licenseId=0x7f130d12;
	public static final int library_androidflowlayout_repositoryLink=0x7f130d13;
	public static final int library_androidholocolorpicker_author=0x7f130d14;
	public static final int library_androidholocolorpicker_authorWebsite=0x7f130d15;
	public static final int library_androidholocolorpicker_classPath=0x7f130d16;
	public static final int library_androidholocolorpicker_isOpenSource=0x7f130d17;
	public static final int library_androidholocolorpicker_libraryDescription=0x7f130d18;
	public static final int library_androidholocolorpicker_libraryName=0x7f130d19;
	public static final int library_androidholocolorpicker_libraryVersion=0x7f130d1a;
	public static final int library_androidholocolorpicker_libraryWebsite=0x7f130d1b;
	public static final int library_androidholocolorpicker_licenseId=0x7f130d1c;
	public static final int library_androidholocolorpicker_repositoryLink=0x7f130d1d;
	public static final int library_androidin_appbillingv3_author=0x7f130d1e;
	public static final int library_androidin_appbillingv3_authorWebsite=0x7f130d1f;
	public static final int library_androidin_appbillingv3_classPath=0x7f130d20;
	public static final int library_androidin_appbillingv3_isOpenSource=0x7f130d21;
	public static final int library_androidin_appbillingv3_libraryDescription=0x7f130d22;
	public static final int library_androidin_appbillingv3_libraryName=0x7f130d23;
	public static final int library_androidin_appbillingv3_libraryVersion=0x7f130d24;
	public static final int library_androidin_appbillingv3_libraryWebsite=0x7f130d25;
	public static final int library_androidin_appbillingv3_licenseId=0x7f130d26;
	public static final int library_androidin_appbillingv3_repositoryLink=0x7f130d27;
	public static final int library_androidmaterialintroscreen_author=0x7f130d28;
	public static final int library_androidmaterialintroscreen_authorWebsite=0x7f130d29;
	public static final int library_androidmaterialintroscreen_classPath=0x7f130d2a;
	public static final int library_androidmaterialintroscreen_isOpenSource=0x7f130d2b;
	public static final int library_androidmaterialintroscreen_libraryDescription=0x7f130d2c;
	public static final int library_androidmaterialintroscreen_libraryName=0x7f130d2d;
	public static final int library_androidmaterialintroscreen_libraryVersion=0x7f130d2e;
	public static final int library_androidmaterialintroscreen_libraryWebsite=0x7f130d2f;
	public static final int library_androidmaterialintroscreen_licenseId=0x7f130d30;
	public static final int library_androidmaterialintroscreen_repositoryLink=0x7f130d31;
	public static final int library_androidroundcornerprogressbar_author=0x7f130d32;
	public static final int library_androidroundcornerprogressbar_authorWebsite=0x7f130d33;
	public static final int library_androidroundcornerprogressbar_classPath=0x7f130d34;
	public static final int library_androidroundcornerprogressbar_isOpenSource=0x7f130d35;
	public static final int library_androidroundcornerprogressbar_libraryDescription=0x7f130d36;
	public static final int library_androidroundcornerprogressbar_libraryName=0x7f130d37;
	public static final int library_androidroundcornerprogressbar_libraryVersion=0x7f130d38;
	public static final int library_androidroundcornerprogressbar_libraryWebsite=0x7f130d39;
	public static final int library_androidroundcornerprogressbar_licenseId=0x7f130d3a;
	public static final int library_androidroundcornerprogressbar_repositoryLink=0x7f130d3b;
	public static final int library_androidslidinguppanel_author=0x7f130d3c;
	public static final int library_androidslidinguppanel_authorWebsite=0x7f130d3d;
	public static final int library_androidslidinguppanel_classPath=0x7f130d3e;
	public static final int library_androidslidinguppanel_isOpenSource=0x7f130d3f;
	public static final int library_androidslidinguppanel_libraryDescription=0x7f130d40;
	public static final int library_androidslidinguppanel_libraryName=0x7f130d41;
	public static final int library_androidslidinguppanel_libraryVersion=0x7f130d42;
	public static final int library_androidslidinguppanel_libraryWebsite=0x7f130d43;
	public static final int library_androidslidinguppanel_licenseId=0x7f130d44;
	public static final int library_androidslidinguppanel_repositoryLink=0x7f130d45;
	public static final int library_androidstrictmodecompat_author=0x7f130d46;
	public static final int library_androidstrictmodecompat_authorWebsite=0x7f130d47;
	public static final int library_androidstrictmodecompat_classPath=0x7f130d48;
	public static final int library_androidstrictmodecompat_isOpenSource=0x7f130d49;
	public static final int library_androidstrictmodecompat_libraryDescription=0x7f130d4a;
	public static final int library_androidstrictmodecompat_libraryName=0x7f130d4b;
	public static final int library_androidstrictmodecompat_libraryVersion=0x7f130d4c;
	public static final int library_androidstrictmodecompat_libraryWebsite=0x7f130d4d;
	public static final int library_androidstrictmodecompat_licenseId=0x7f130d4e;
	public static final int library_androidstrictmodecompat_repositoryLink=0x7f130d4f;
	public static final int library_androidswipelayout_author=0x7f130d50;
	public static final int library_androidswipelayout_authorWebsite=0x7f130d51;
	public static final int library_androidswipelayout_classPath=0x7f130d52;
	public static final int library_androidswipelayout_isOpenSource=0x7f130d53;
	public static final int library_androidswipelayout_libraryDescription=0x7f130d54;
	public static final int library_androidswipelayout_libraryName=0x7f130d55;
	public static final int library_androidswipelayout_libraryVersion=0x7f130d56;
	public static final int library_androidswipelayout_libraryWebsite=0x7f130d57;
	public static final int library_androidswipelayout_licenseId=0x7f130d58;
	public static final int library_androidswipelayout_repositoryLink=0x7f130d59;
	public static final int library_androiduniversalimageloader_author=0x7f130d5a;
	public static final int library_androiduniversalimageloader_authorWebsite=0x7f130d5b;
	public static final int library_androiduniversalimageloader_classPath=0x7f130d5c;
	public static final int library_androiduniversalimageloader_isOpenSource=0x7f130d5d;
	public static final int library_androiduniversalimageloader_libraryDescription=0x7f130d5e;
	public static final int library_androiduniversalimageloader_libraryName=0x7f130d5f;
	public static final int library_androiduniversalimageloader_libraryVersion=0x7f130d60;
	public static final int library_androiduniversalimageloader_libraryWebsite=0x7f130d61;
	public static final int library_androiduniversalimageloader_licenseId=0x7f130d62;
	public static final int library_androiduniversalimageloader_repositoryLink=0x7f130d63;
	public static final int library_androidviewanimations_author=0x7f130d64;
	public static final int library_androidviewanimations_authorWebsite=0x7f130d65;
	public static final int library_androidviewanimations_classPath=0x7f130d66;
	public static final int library_androidviewanimations_isOpenSource=0x7f130d67;
	public static final int library_androidviewanimations_libraryDescription=0x7f130d68;
	public static final int library_androidviewanimations_libraryName=0x7f130d69;
	public static final int library_androidviewanimations_libraryVersion=0x7f130d6a;
	public static final int library_androidviewanimations_libraryWebsite=0x7f130d6b;
	public static final int library_androidviewanimations_licenseId=0x7f130d6c;
	public static final int library_androidviewanimations_repositoryLink=0x7f130d6d;
	public static final int library_androidviewhover_author=0x7f130d6e;
	public static final int library_androidviewhover_authorWebsite=0x7f130d6f;
	public static final int library_androidviewhover_classPath=0x7f130d70;
	public static final int library_androidviewhover_isOpenSource=0x7f130d71;
	public static final int library_androidviewhover_libraryDescription=0x7f130d72;
	public static final int library_androidviewhover_libraryName=0x7f130d73;
	public static final int library_androidviewhover_libraryVersion=0x7f130d74;
	public static final int library_androidviewhover_libraryWebsite=0x7f130d75;
	public static final int library_androidviewhover_licenseId=0x7f130d76;
	public static final int library_androidviewhover_repositoryLink=0x7f130d77;
	public static final int library_anko_author=0x7f130d78;
	public static final int library_anko_authorWebsite=0x7f130d79;
	public static final int library_anko_classPath=0x7f130d7a;
	public static final int library_anko_isOpenSource=0x7f130d7b;
	public static final int library_anko_libraryDescription=0x7f130d7c;
	public static final int library_anko_libraryName=0x7f130d7d;
	public static final int library_anko_libraryVersion=0x7f130d7e;
	public static final int library_anko_libraryWebsite=0x7f130d7f;
	public static final int library_anko_licenseId=0x7f130d80;
	public static final int library_anko_repositoryLink=0x7f130d81;
	public static final int library_apachemina_author=0x7f130d82;
	public static final int library_apachemina_authorWebsite=0x7f130d83;
	public static final int library_apachemina_classPath=0x7f130d84;
	public static final int library_apachemina_isOpenSource=0x7f130d85;
	public static final int library_apachemina_libraryDescription=0x7f130d86;
	public static final int library_apachemina_libraryName=0x7f130d87;
	public static final int library_apachemina_libraryVersion=0x7f130d88;
	public static final int library_apachemina_libraryWebsite=0x7f130d89;
	public static final int library_apachemina_licenseId=0x7f130d8a;
	public static final int library_apachemina_repositoryLink=0x7f130d8b;
	public static final int library_appauth_author=0x7f130d8c;
	public static final int library_appauth_authorWebsite=0x7f130d8d;
	public static final int library_appauth_classPath=0x7f130d8e;
	public static final int library_appauth_isOpenSource=0x7f130d8f;
	public static final int library_appauth_libraryDescription=0x7f130d90;
	public static final int library_appauth_libraryName=0x7f130d91;
	public static final int library_appauth_libraryVersion=0x7f130d92;
	public static final int library_appauth_libraryWebsite=0x7f130d93;
	public static final int library_appauth_licenseId=0x7f130d94;
	/**
	 * appauth also has owner, placed between licenseId and repositoryLink by byte order, and year
	 * after repositoryLink. That gives it twelve entries, 0x0d8c to 0x0d97.
	 */
	public static final int library_appauth_owner=0x7f130d95;
	public static final int library_appauth_repositoryLink=0x7f130d96;
	public static final int library_appauth_year=0x7f130d97;
	/**
	 * The library part between "library_" and the key can itself contain underscores, as in
	 * appcompat_v7 and android_gif_drawable. No key suffix here contains an underscore, so the
	 * last underscore separates library from key. The first underscore after "library_" does not.
	 */
	public static final int library_appcompat_v7_author=0x7f130d98;
	public static final int library_appcompat_v7_authorWebsite=0x7f130d99;
	public static final int library_appcompat_v7_classPath=0x7f130d9a;
	public static final int library_appcompat_v7_isOpenSource=0x7f130d9b;
	public static final int library_appcompat_v7_libraryDescription=0x7f130d9c;
	public static final int library_appcompat_v7_libraryName=0x7f130d9d;
	public static final int library_appcompat_v7_libraryVersion=0x7f130d9e;
	public static final int library_appcompat_v7_libraryWebsite=0x7f130d9f;
	public static final int library_appcompat_v7_licenseId=0x7f130da0;
}
