/*
 * Holds app-wide values as public static fields and builds the list returned by getPromoApps. None
 * of the fields is final, so any class can reassign them at run time, and readers see whatever was
 * written last. getPromoApps keeps no state: each call allocates a new list and new MoreAppItem
 * objects, so a caller can reorder or trim its copy without touching the list another caller
 * received. Nothing here needs an Android Context; the only Android ties are the Typeface type and
 * the generated R.mipmap resource ids.
 */
package com.dorletec.photolockerpro.videolocker;

import android.graphics.Typeface;

import com.dorletec.photolockerpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class declares no constructor and keeps only static members, so it is used through the class
 * name.
 */
public class AppConstants {

    /**
     * Only a file name. The Typeface and caller below are static fields that this class never
     * assigns, so they stay null and 0 until other code sets them.
     */
    public static String fontFileName = "Vera.ttf";
    public static Typeface fontTypeface;
    public static int moreAppsCaller;

    /**
     * Store details page for this app's own package id, kept as one ready-made string.
     */
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.example.photolockerpro";
    /**
     * Holds no link of its own; the store URL lives separately in appStoreUrl.
     */
    public static String shareText = "Hey!Check Out Photo Locker Pro to hide pictures,hide photos,hide videos and use app lock secretly inside app..!!!";
    /**
     * Points at a developer listing page rather than a single app's details page, so its id query
     * carries a developer name, with + standing for the space, instead of a package id.
     */
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample+Dev";

    /**
     * Builds a fresh list of 60 MoreAppItem entries, each made of an R.mipmap icon id, a display
     * title and a store details URL, in the order of the add calls below. The returned ArrayList
     * is mutable and unshared, so callers may sort or remove items. Titles and URLs are
     * independent literals: nothing derives one from the other or checks them, so the title shown
     * and the package id in the URL are set separately for each entry.
     */
    public static List<MoreAppItem> getPromoApps() {
        // Starts empty at default capacity and grows as the 60 entries are appended.
        List<MoreAppItem> moreAppsList = new ArrayList<>();
        // Each icon id comes from the generated R class, so a missing mipmap resource fails the
        // build rather than failing at run time.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_cutpaste, "Cut Paste Photo Editor", "https://play.google.com/store/apps/details?id=com.example.cutcopypastephoto"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_totalvideoconverter, "Total Video Converter", "https://play.google.com/store/apps/details?id=com.example.totalvideoconverter"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videolockerpro, "Video Locker", "https://play.google.com/store/apps/details?id=com.example.videolockerpro"));

        // The blank lines between groups only split the source; the list stays one flat sequence,
        // so the first entry of this group follows the third entry directly, at index 3.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_audiovideomixer, "Audio Video Mixer", "https://play.google.com/store/apps/details?id=com.example.audiovideomixer"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videotoimageconverter, "Video To Image", "https://play.google.com/store/apps/details?id=com.example.videotoimageconverter"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_hdvideoplayer, "HD Video Player", "https://play.google.com/store/apps/details?id=com.example.hdvideoplayer"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_audioconverter, "Total Audio Converter", "https://play.google.com/store/apps/details?id=com.example.totalaudioconverter"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videotomp3, "Video To MP3", "https://play.google.com/store/apps/details?id=com.example.videotomp3"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_birthdayphoto, "Birthday Photo Frame", "https://play.google.com/store/apps/details?id=com.example.birthdayphotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videocompressor, "Video Compressor", "https://play.google.com/store/apps/details?id=com.example.videocompressor"));
        // URLs are stored verbatim whatever their package prefix; nothing builds them from a
        // shared base, so each one carries its full id.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_fullscreencallerid, "Full Screen Caller Id", "https://play.google.com/store/apps/details?id=com.sample.fullscreencallerid"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_myphotokeyboard, "My Photo Keyboard", "https://play.google.com/store/apps/details?id=com.sample.myphotokeyboard"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_beautyparlor, "Beauty Parlour Course", "https://play.google.com/store/apps/details?id=com.sample.beautyparlorcourse"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_rakshabandhanphotoframe, "Raksha Bandhan Photo Frame", "https://play.google.com/store/apps/details?id=com.sample.rakhiphotomaker"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_independeday, "Independnce Photo Frame", "https://play.google.com/store/apps/details?id=com.sample.indepenedancephotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_ayurvedicupchar, "Ayurvedic Upchar", "https://play.google.com/store/apps/details?id=com.example.ayurvedicupchar"));

        // First entry of this group, at index 16, since the two groups above add 3 and 13 entries.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videocutter, "Video Cutter", "https://play.google.com/store/apps/details?id=com.example.videocutter"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videoeditorpro, "Video Editor", "https://play.google.com/store/apps/details?id=com.example.videoeditorpro"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_fakecurrency, "Fake Currency Detector", "https://play.google.com/store/apps/details?id=com.example.fakemoneydetectorapp"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_photoblender_12, "Photo Blender", "https://play.google.com/store/apps/details?id=com.example.photoblendereffect"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_goodnight, "Good Night", "https://play.google.com/store/apps/details?id=com.sample.goodnightcollection"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_boyshairstyle, "Boys Hair Style ", "https://play.google.com/store/apps/details?id=com.sample.boyshairstyle"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_goodmorning, "Good Morning", "https://play.google.com/store/apps/details?id=com.sample.goodmorningcollection"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_shayaricollection, "Shayari Collection", "https://play.google.com/store/apps/details?id=com.sample.shayaricollection"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_firetext, "Fire Text Photo Frame", "https://play.google.com/store/apps/details?id=com.sample.firetextphotoeditor"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_gardenphotoframe, "Garden Photo Frame", "https://play.google.com/store/apps/details?id=com.sample.gardenphotomaker"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_automaticcall, "AutoMatic Call Sms", "https://play.google.com/store/apps/details?id=com.sample.flashblinkoncall"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_weddingcouple, "Wedding Couple Suit", "https://play.google.com/store/apps/details?id=com.sample.weddingcouplephotosuit"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_magicbrush, "Magic Brush Photo Editor", "https://play.google.com/store/apps/details?id=com.sample.magicbrushphotoeditorpro"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videojoiner, "Video Joiner", "https://play.google.com/store/apps/details?id=com.demo.videojoiner"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_anniversary, "Anniversary Photo Frame", "https://play.google.com/store/apps/details?id=com.example.annivesarypho"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_audiocompressr, "Audio : MP3 Compressor", "https://play.google.com/store/apps/details?id=com.example.audiocompressor"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_wedding_128, "Wedding Photo Frame", "https://play.google.com/store/apps/details?id=com.example.weddingphotoceremony"));
        // This URL is the same text as appStoreUrl but is a separate literal at index 33, so the
        // two do not follow each other when one is edited.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_photolocker, "Photo Locker Pro", "https://play.google.com/store/apps/details?id=com.example.photolockerpro"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_mp3joiner, "MP3 Merger : Joiner", "https://play.google.com/store/apps/details?id=com.example.mp3merger"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_tattooonmybody, "Tattoo On My Photo", "https://play.google.com/store/apps/details?id=com.example.tattoonmybodyapp"));


        // Index 36 here, after 3, 13 and 20 entries; the doubled blank line above changes nothing
        // in the list.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_lovephoto, "Love Photo Frame", "https://play.google.com/store/apps/details?id=com.example.romenticlovephoto"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_flashonvoie, "Flash Light On Voice", "https://play.google.com/store/apps/details?id=com.example.flashonvoice"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_naturedual, "Nature Dual Photo Frame", "https://play.google.com/store/apps/details?id=com.example.naturedualphotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_photomixer, "Photo Mixer", "https://play.google.com/store/apps/details?id=com.example.photomixereditor"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_holiphoto, "Holi Photo Frame", "https://play.google.com/store/apps/details?id=com.example.holiphotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_flowerphoto, "Flower Photo Frame", "https://play.google.com/store/apps/details?id=com.example.flowerphotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videomaker, "Photo to Video Maker", "https://play.google.com/store/apps/details?id=com.example.videomaker"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_photocollage, "Photo Collage Mixer", "https://play.google.com/store/apps/details?id=com.example.photocollagemakereditor"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_heartpip_camera, "PIP Camera Effect", "https://play.google.com/store/apps/details?id=com.example.heartpipcamera"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_summerbeach, "Beach Photo Frame", "https://play.google.com/store/apps/details?id=com.example.beachphotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videorotate, "Video Rotate", "https://play.google.com/store/apps/details?id=com.example.videorotate"));

        // Index 47 here, after the 11 entries of the group above.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_fastvideomaker, "Fast Video Maker", "https://play.google.com/store/apps/details?id=com.example.fastvideomaker"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_slowvideomaker, "Slow Video Maker", "https://play.google.com/store/apps/details?id=com.example.slowvideomaker"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_audiocutter, "MP3 Cutter", "https://play.google.com/store/apps/details?id=com.example.mp3cutterandringtonemaker"));

        // Index 50 here; this last group adds 10 entries, bringing the total to 60.
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_videomute, "Video Mute", "https://play.google.com/store/apps/details?id=com.example.videomute"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_bookphotoframe, "Book Photo Frame", "https://play.google.com/store/apps/details?id=com.example.bookphotoframe"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_reflectphotophoto, "Water Reflection Photo", "https://play.google.com/store/apps/details?id=com.example.mirrorreflectioneffect"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_sunglassphotoeditor, "Sunglass For Men And Woman", "https://play.google.com/store/apps/details?id=com.sample.sunglassmaandwoman"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_repeatphoto, "Repeat Photo", "https://play.google.com/store/apps/details?id=com.sample.repeatphotowindoweffect"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_threedcamera, "3D Camera", "https://play.google.com/store/apps/details?id=com.sample.threedcamera"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_logomaker, "Logo Maker", "https://play.google.com/store/apps/details?id=com.sample.makemylogo"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_echimirriorphoto, "Echo Mirror Magic Photo Editor", "https://play.google.com/store/apps/details?id=com.sample.echomagicmirroreditor"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_familyphoto, "Family Photo Mixer Editor", "https://play.google.com/store/apps/details?id=com.sample.familyphotomixer"));
        moreAppsList.add(new MoreAppItem(R.mipmap.logo_eyephotoframe, "Eye Photo Frame", "https://play.google.com/store/apps/details?id=com.sample.eyephotoframe"));
        // Returns the list itself, not a read-only view; changes a caller makes stay in that
        // caller's list, since the next call builds a new one.
        return moreAppsList;
    }
}
