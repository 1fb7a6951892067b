/*
 * Looks up the leading digits of a code's text and returns the label of a matching country or
 * category from the app's string resources, wrapped in parentheses. A single static method runs a
 * fixed if/else-if chain of prefix tests and takes the first branch that matches. It reads that
 * branch's string resource through the Context passed in, and returns an empty string when no
 * listed prefix matches. No state is kept between calls, so calls can come in any order and from
 * any caller that has a Context.
 */
package com.obdato.codescanner;

import android.content.Context;

/**
 * Has no fields and only a static method, so callers never need an instance; every lookup depends
 * only on the two arguments.
 */
public class CountryCodes {

    /**
     * Precondition: s must be non-null, because the first test calls s.toString() straight away.
     * mContext is used only inside a matching branch, so a null Context fails only for codes that
     * match. Matching is plain startsWith on the text, so an empty string, a string shorter than
     * the prefix, or one with a leading space or letter, such as " 4006381333931", matches nothing
     * and returns "". Each test converts s again with toString(), so a code that matches late,
     * such as one starting 979, first runs through every earlier test.
     */
    public static String countryCode(CharSequence s, Context mContext)
    {
        // Starts empty so that "no branch matched" can be detected at the end without a separate
        // flag; every matching branch overwrites it with a resource string.
        String country="";
        // Accepts 001 to 019, 030 to 039 and 050 to 139, plus 0001 to 0009 and 00001 to 00009.
        // Because "000" itself is not listed, "0001..." needs the four-digit tests and "00001..."
        // needs the five-digit tests, while "000000..." matches nothing. Codes starting 020 to
        // 029, 040 to 049 or 140 to 299 also fail here, and no later branch starts with 0, 1 or 2,
        // so they end with "". Example: "0123456789012" starts with "012" and takes this branch.
        if (s.toString().startsWith("001") || s.toString().startsWith("002") || s.toString().startsWith("003") || s.toString().startsWith("004") || s.toString().startsWith("005") || s.toString().startsWith("006") || s.toString().startsWith("007") || s.toString().startsWith("008") || s.toString().startsWith("009") || s.toString().startsWith("010") || s.toString().startsWith("011") || s.toString().startsWith("012") || s.toString().startsWith("013") || s.toString().startsWith("014") || s.toString().startsWith("015") || s.toString().startsWith("016") || s.toString().startsWith("017") || s.toString().startsWith("018") || s.toString().startsWith("019") ||  s.toString().startsWith("030") ||  s.toString().startsWith("031") ||  s.toString().startsWith("032") ||  s.toString().startsWith("033") ||  s.toString().startsWith("034") ||  s.toString().startsWith("035") ||  s.toString().startsWith("036") ||  s.toString().startsWith("037") ||  s.toString().startsWith("038") ||  s.toString().startsWith("039") || s.toString().startsWith("050")  || s.toString().startsWith("051")  || s.toString().startsWith("052")  || s.toString().startsWith("053")  || s.toString().startsWith("054")  || s.toString().startsWith("055")  || s.toString().startsWith("056")  || s.toString().startsWith("057")  || s.toString().startsWith("058")  || s.toString().startsWith("059")  || s.toString().startsWith("060")  || s.toString().startsWith("061")  || s.toString().startsWith("062")  || s.toString().startsWith("063")  || s.toString().startsWith("064")  || s.toString().startsWith("065")  || s.toString().startsWith("066")  || s.toString().startsWith("067")  || s.toString().startsWith("068")  || s.toString().startsWith("069")  || s.toString().startsWith("070")  || s.toString().startsWith("071")  || s.toString().startsWith("072")  || s.toString().startsWith("073")  || s.toString().startsWith("074")  || s.toString().startsWith("075")  || s.toString().startsWith("076")  || s.toString().startsWith("077")  || s.toString().startsWith("078")  || s.toString().startsWith("079")  || s.toString().startsWith("080")  || s.toString().startsWith("081")  || s.toString().startsWith("082")  || s.toString().startsWith("083")  || s.toString().startsWith("084")  || s.toString().startsWith("085")  || s.toString().startsWith("086")  || s.toString().startsWith("087")  || s.toString().startsWith("088")  || s.toString().startsWith("089")  || s.toString().startsWith("090")  || s.toString().startsWith("091")  || s.toString().startsWith("092")  || s.toString().startsWith("093")  || s.toString().startsWith("094")  || s.toString().startsWith("095")  || s.toString().startsWith("096")  || s.toString().startsWith("097")  || s.toString().startsWith("098")  || s.toString().startsWith("099")  || s.toString().startsWith("100")  || s.toString().startsWith("101")  || s.toString().startsWith("102")  || s.toString().startsWith("103")  || s.toString().startsWith("104")  || s.toString().startsWith("105")  || s.toString().startsWith("106")  || s.toString().startsWith("107")  || s.toString().startsWith("108")  || s.toString().startsWith("109")  || s.toString().startsWith("110")  || s.toString().startsWith("111")  || s.toString().startsWith("112")  || s.toString().startsWith("113")  || s.toString().startsWith("114")  || s.toString().startsWith("115")  || s.toString().startsWith("116")  || s.toString().startsWith("117")  || s.toString().startsWith("118")  || s.toString().startsWith("119")  || s.toString().startsWith("120")  || s.toString().startsWith("121")  || s.toString().startsWith("122")  || s.toString().startsWith("123")  || s.toString().startsWith("124")  || s.toString().startsWith("125")  || s.toString().startsWith("126")  || s.toString().startsWith("127")  || s.toString().startsWith("128")  || s.toString().startsWith("129")  || s.toString().startsWith("130")  || s.toString().startsWith("131")  || s.toString().startsWith("132")  || s.toString().startsWith("133")  || s.toString().startsWith("134")  || s.toString().startsWith("135")  || s.toString().startsWith("136")  || s.toString().startsWith("137")  || s.toString().startsWith("138")  || s.toString().startsWith("139") ||

            s.toString().startsWith("0001")  || s.toString().startsWith("0002")  || s.toString().startsWith("0003")  || s.toString().startsWith("0004")  || s.toString().startsWith("0005")  || s.toString().startsWith("0006")  || s.toString().startsWith("0007")  || s.toString().startsWith("0008")  || s.toString().startsWith("0009")  || s.toString().startsWith("00001")  || s.toString().startsWith("00002")  || s.toString().startsWith("00003")  || s.toString().startsWith("00004")  || s.toString().startsWith("00005")  || s.toString().startsWith("00006")  || s.toString().startsWith("00007")  || s.toString().startsWith("00008")  || s.toString().startsWith("00009"))
        {
            // Uses getResources().getString, which gives the same text as the shorter
            // mContext.getString used in later branches. Either form throws
            // Resources.NotFoundException rather than returning null if the id has no string, so
            // country is never null after a match.
            country =  mContext.getResources().getString(R.string.united_states);
        }
        else if (s.toString().startsWith("300")  || s.toString().startsWith("301")  || s.toString().startsWith("302")  || s.toString().startsWith("303")  || s.toString().startsWith("304")  || s.toString().startsWith("305")  || s.toString().startsWith("306")  || s.toString().startsWith("307")  || s.toString().startsWith("308")  || s.toString().startsWith("309")  || s.toString().startsWith("310")  || s.toString().startsWith("311")  || s.toString().startsWith("312")  || s.toString().startsWith("313")  || s.toString().startsWith("314")  || s.toString().startsWith("315")  || s.toString().startsWith("316")  || s.toString().startsWith("317")  || s.toString().startsWith("318")  || s.toString().startsWith("319")  || s.toString().startsWith("320")  || s.toString().startsWith("321")  || s.toString().startsWith("322")  || s.toString().startsWith("323")  || s.toString().startsWith("324")  || s.toString().startsWith("325")  || s.toString().startsWith("326")  || s.toString().startsWith("327")  || s.toString().startsWith("328")  || s.toString().startsWith("329")  || s.toString().startsWith("330")  || s.toString().startsWith("331")  || s.toString().startsWith("332")  || s.toString().startsWith("333")  || s.toString().startsWith("334")  || s.toString().startsWith("335")  || s.toString().startsWith("336")  || s.toString().startsWith("337")  || s.toString().startsWith("338")  || s.toString().startsWith("339")  || s.toString().startsWith("340")  || s.toString().startsWith("341")  || s.toString().startsWith("342")  || s.toString().startsWith("343")  || s.toString().startsWith("344")  || s.toString().startsWith("345")  || s.toString().startsWith("346")  || s.toString().startsWith("347")  || s.toString().startsWith("348")  || s.toString().startsWith("349")  || s.toString().startsWith("350")  || s.toString().startsWith("351")  || s.toString().startsWith("352")  || s.toString().startsWith("353")  || s.toString().startsWith("354")  || s.toString().startsWith("355")  || s.toString().startsWith("356")  || s.toString().startsWith("357")  || s.toString().startsWith("358")  || s.toString().startsWith("359")  || s.toString().startsWith("360")  || s.toString().startsWith("361")  || s.toString().startsWith("362")  || s.toString().startsWith("363")  || s.toString().startsWith("364")  || s.toString().startsWith("365")  || s.toString().startsWith("366")  || s.toString().startsWith("367")  || s.toString().startsWith("368")  || s.toString().startsWith("369")  || s.toString().startsWith("370")  || s.toString().startsWith("371")  || s.toString().startsWith("372")  || s.toString().startsWith("373")  || s.toString().startsWith("374")  || s.toString().startsWith("375")  || s.toString().startsWith("376")  || s.toString().startsWith("377")  || s.toString().startsWith("378")  || s.toString().startsWith("379")
        )
        {
            // Covers 300 to 379 only. "380" goes on to the single-prefix branches below. Codes
            // starting 381, 382, 384, 386 or 388 have no branch anywhere in the chain and return
            // "". Example: "3017620422003" starts with "301" and ends here.
            country = mContext.getResources().getString(R.string.france);
        }
        else if ( s.toString().startsWith("380") )
            country = mContext.getString(R.string.bulgaria);
        else if ( s.toString().startsWith("383") )
            country = mContext.getString(R.string.slovenia);
        else if ( s.toString().startsWith("385") )
            country = mContext.getString(R.string.croatia);
        else if ( s.toString().startsWith("387") )
            country = mContext.getString(R.string.bosnia_herzegovina);
        else if ( s.toString().startsWith("389") )
            country = mContext.getString(R.string.montenegro);
        else if (s.toString().startsWith("400")  || s.toString().startsWith("401")  || s.toString().startsWith("402")  || s.toString().startsWith("403")  || s.toString().startsWith("404")  || s.toString().startsWith("405")  || s.toString().startsWith("406")  || s.toString().startsWith("407")  || s.toString().startsWith("408")  || s.toString().startsWith("409")  || s.toString().startsWith("410")  || s.toString().startsWith("411")  || s.toString().startsWith("412")  || s.toString().startsWith("413")  || s.toString().startsWith("414")  || s.toString().startsWith("415")  || s.toString().startsWith("416")  || s.toString().startsWith("417")  || s.toString().startsWith("418")  || s.toString().startsWith("419")  || s.toString().startsWith("420")  || s.toString().startsWith("421")  || s.toString().startsWith("422")  || s.toString().startsWith("423")  || s.toString().startsWith("424")  || s.toString().startsWith("425")  || s.toString().startsWith("426")  || s.toString().startsWith("427")  || s.toString().startsWith("428")  || s.toString().startsWith("429")  || s.toString().startsWith("430")  || s.toString().startsWith("431")  || s.toString().startsWith("432")  || s.toString().startsWith("433")  || s.toString().startsWith("434")  || s.toString().startsWith("435")  || s.toString().startsWith("436")  || s.toString().startsWith("437")  || s.toString().startsWith("438")  || s.toString().startsWith("439")  || s.toString().startsWith("440"))
        {
            // The range runs from 400 up to and including 440. Codes starting 441 to 449 match no
            // later test, because the next branches begin at 450. Example: "4006381333931" starts
            // with "400" and yields the germany string, while "4450000000000" yields "".
            country = mContext.getResources().getString(R.string.germany);
        }
        else if (s.toString().startsWith("450") || s.toString().startsWith("451")  || s.toString().startsWith("452")  || s.toString().startsWith("453")  || s.toString().startsWith("454")  || s.toString().startsWith("455")  || s.toString().startsWith("456")  || s.toString().startsWith("457")  || s.toString().startsWith("458")  || s.toString().startsWith("459") || s.toString().startsWith("490") || s.toString().startsWith("491")  || s.toString().startsWith("492")  || s.toString().startsWith("493")  || s.toString().startsWith("494")  || s.toString().startsWith("495")  || s.toString().startsWith("496")  || s.toString().startsWith("497")  || s.toString().startsWith("498")  || s.toString().startsWith("499") )
        {
            // Japan has two separate blocks of codes, 450 to 459 and 490 to 499. Testing 490 to
            // 499 here, before the single 47x and 48x branches, causes no clash, because those
            // branches only cover 470 to 489. Example: "4901234567894" starts with "490" and lands
            // here.
            country = mContext.getResources().getString(R.string.japan);
        }
        else if (s.toString().startsWith("460") || s.toString().startsWith("461")  || s.toString().startsWith("462")  || s.toString().startsWith("463")  || s.toString().startsWith("464")  || s.toString().startsWith("465")  || s.toString().startsWith("466")  || s.toString().startsWith("467")  || s.toString().startsWith("468")  || s.toString().startsWith("469"))
        {
            // Covers 460 to 469. Example: "4600000000000" starts with "460" and lands here. The
            // next tests move on to the single prefixes 470 and above.
            country = mContext.getResources().getString(R.string.russia);
        }
        else if (s.toString().startsWith("470"))
        {
            // From here through 489, each prefix has its own branch. This one matches only "470",
            // so "4701..." ends here, while "4720..." and "4730..." match nothing in the chain and
            // return "".
            country = mContext.getResources().getString(R.string.kyrgyzstan);
        }
        else if (s.toString().startsWith("471"))
        {
            // Matches only "471". The two following prefixes, 472 and 473, are not tested
            // anywhere, so the next matching prefix after this one is 474.
            country = mContext.getResources().getString(R.string.chinese_taipei);
        }
        else if (s.toString().startsWith("474"))
        {
            // Matches only "474". Example: "4740000000000" takes this branch, and the result
            // becomes "(" plus the estonia string plus ")" at the end of the method.
            country = mContext.getResources().getString(R.string.estonia);
        }
        else if (s.toString().startsWith("475"))
        {
            // Matches only "475". The lookup order among these single prefixes does not change any
            // result, because no two of them share a three-character start.
            country = mContext.getResources().getString(R.string.latvia);
        }
        else if (s.toString().startsWith("476"))
        {
            // Matches only "476". As in the other single-prefix branches, the resource is read
            // through getResources(), giving the same text as mContext.getString with the same id.
            country = mContext.getResources().getString(R.string.azerbaijan);
        }
        else if (s.toString().startsWith("477"))
        {
            // Matches only "477". Example: "4770000000000" ends here, and no later branch is
            // checked for it.
            country = mContext.getResources().getString(R.string.lithuania);
        }
        else if (s.toString().startsWith("478"))
        {
            // Matches only "478". A string of just "47" is shorter than every prefix in this run,
            // so it fails all of these tests and returns "".
            country = mContext.getResources().getString(R.string.uzbekistan);
        }
        else if (s.toString().startsWith("479"))
        {
            // Matches only "479". This is the last prefix in the 47x run; 48x codes continue
            // below.
            country = mContext.getResources().getString(R.string.sri_lanka);
        }
        else if (s.toString().startsWith("480"))
        {
            // Matches only "480". Example: "4800000000000" takes this branch, while "48" alone is
            // too short to match any test.
            country = mContext.getResources().getString(R.string.philippines);
        }
        else if (s.toString().startsWith("481"))
        {
            // Matches only "481". Like the other single-prefix branches, this one reads the
            // context only after the match, so a null Context fails only at this point.
            country = mContext.getResources().getString(R.string.belarus);
        }
        else if (s.toString().startsWith("482"))
        {
            // Matches only "482". Example: "4820000000000" ends here.
            country = mContext.getResources().getString(R.string.ukraine);
        }
        else if (s.toString().startsWith("483"))
        {
            // Matches only "483". Prefix tests compare characters exactly, so "483" preceded by a
            // space or any other character does not match.
            country = mContext.getResources().getString(R.string.turkmenistan);
        }
        else if (s.toString().startsWith("484"))
        {
            // Matches only "484". Example: "4840000000000" ends here.
            country = mContext.getResources().getString(R.string.moldova);
        }
        else if (s.toString().startsWith("485"))
        {
            // Matches only "485". The result is wrapped in parentheses at the end of the method
            // like every other match.
            country = mContext.getResources().getString(R.string.armenia);
        }
        else if (s.toString().startsWith("486"))
        {
            // Matches only "486". Example: "4860000000000" ends here.
            country = mContext.getResources().getString(R.string.georgia);
        }
        else if (s.toString().startsWith("487"))
        {
            // Matches only "487". Example: "4870000000000" ends here.
            country = mContext.getResources().getString(R.string.kazakhstan);
        }
        else if (s.toString().startsWith("488"))
        {
            // Matches only "488". Example: "4880000000000" ends here.
            country = mContext.getResources().getString(R.string.tajikistan);
        }
        else if (s.toString().startsWith("489"))
        {
            // Matches only "489", the last individual 48x prefix. Codes starting 490 to 499 have
            // already been routed to the japan branch above.
            country = mContext.getResources().getString(R.string.hong_kong);
        }
        else if (s.toString().startsWith("500") || s.toString().startsWith("501")  || s.toString().startsWith("502")  || s.toString().startsWith("503")  || s.toString().startsWith("504")  || s.toString().startsWith("505")  || s.toString().startsWith("506")  || s.toString().startsWith("507")  || s.toString().startsWith("508")  || s.toString().startsWith("509") || s.toString().startsWith("960") || s.toString().startsWith("9610")  || s.toString().startsWith("9611")  || s.toString().startsWith("9612")  || s.toString().startsWith("9613")  || s.toString().startsWith("9614"))
        {
            // Mixes three-digit and four-digit tests. "500" to "509" and "960" match at any length
            // beyond that. Among 961 codes only 9610 to 9614 match, so "9612345678901" lands here,
            // while "9615..." through "9619..." reach no later branch and return "". The later
            // 955, 958, 977 and 978/979 tests start differently, so they never compete with these.
            country = mContext.getResources().getString(R.string.united_kingdom);
        }
        else if (s.toString().startsWith("520") || s.toString().startsWith("521"))
            country = mContext.getResources().getString(R.string.greece);
        else if (s.toString().startsWith("528"))
            country = mContext.getString(R.string.lebanon);
        else if (s.toString().startsWith("529"))
            country = mContext.getString(R.string.cyprus);
        else if ( s.toString().startsWith("530") )
            country = mContext.getString(R.string.albania);
        else if ( s.toString().startsWith("531") )
            country = mContext.getString(R.string.macedonia);
        else if ( s.toString().startsWith("535") )
            country = mContext.getString(R.string.malta);
        else if ( s.toString().startsWith("539") )
            country = mContext.getString(R.string.ireland);
        else if ( s.toString().startsWith("540") || s.toString().startsWith("541")  || s.toString().startsWith("542")  || s.toString().startsWith("543")  || s.toString().startsWith("544")  || s.toString().startsWith("545")  || s.toString().startsWith("546")  || s.toString().startsWith("547")  || s.toString().startsWith("548")  || s.toString().startsWith("549") )
            country = mContext.getString(R.string.belgium_luxembourg);
        else if ( s.toString().startsWith("560") )
            country = mContext.getString(R.string.portugal);


        else if ( s.toString().startsWith("569") )
            country = mContext.getString(R.string.iceland);

        else if (s.toString().startsWith("570") || s.toString().startsWith("571")  || s.toString().startsWith("572")  || s.toString().startsWith("573")  || s.toString().startsWith("574")  || s.toString().startsWith("575")  || s.toString().startsWith("576")  || s.toString().startsWith("577")  || s.toString().startsWith("578")  || s.toString().startsWith("579") )
            country = mContext.getString(R.string.denmark);

        else if ( s.toString().startsWith("590") )
            country = mContext.getString(R.string.poland);

        else if ( s.toString().startsWith("594") )
            country = mContext.getString(R.string.romania);

        else if ( s.toString().startsWith("599") )
            country = mContext.getString(R.string.hungary);
        else if ( s.toString().startsWith("600") || s.toString().startsWith("601"))
            country = mContext.getString(R.string.southAfrica);
        else if ( s.toString().startsWith("603") )
            country = mContext.getString(R.string.ghana);
        else if ( s.toString().startsWith("604") )
            country = mContext.getString(R.string.senegal);
        else if ( s.toString().startsWith("608") )
            country = mContext.getString(R.string.bahrain);
        else if ( s.toString().startsWith("609") )
            country = mContext.getString(R.string.mauritius);
        else if ( s.toString().startsWith("611") )
            country = mContext.getString(R.string.morocco);
        else if ( s.toString().startsWith("613") )
            country = mContext.getString(R.string.algeria);
        else if ( s.toString().startsWith("615") )
            country = mContext.getString(R.string.nigeria);
        else if ( s.toString().startsWith("616") )
            country = mContext.getString(R.string.kenya);
        else if ( s.toString().startsWith("617") )
            country = mContext.getString(R.string.cameroon);
        else if ( s.toString().startsWith("618") )
            country = mContext.getString(R.string.ivoryCoast);
        else if ( s.toString().startsWith("619") )
            country = mContext.getString(R.string.tunisia);
        else if ( s.toString().startsWith("620") )
            country = mContext.getString(R.string.tanzania);
        else if ( s.toString().startsWith("621") )
            country = mContext.getString(R.string.syria);
        else if ( s.toString().startsWith("622") )
            country = mContext.getString(R.string.egypt);
        else if ( s.toString().startsWith("623") )
            country = mContext.getString(R.string.brunei);
        else if ( s.toString().startsWith("624") )
            country = mContext.getString(R.string.libya);
        else if ( s.toString().startsWith("625") )
            country = mContext.getString(R.string.jordan);
        else if ( s.toString().startsWith("626") )
            country = mContext.getString(R.string.iran);
        else if ( s.toString().startsWith("627") )
            country = mContext.getString(R.string.kuwait);
        else if ( s.toString().startsWith("628") )
            country = mContext.getString(R.string.saudiArabia);
        else if ( s.toString().startsWith("629") )
            country = mContext.getResources().getString(R.string.united_arab_emirates);
        else if ( s.toString().startsWith("640") || s.toString().startsWith("641") || s.toString().startsWith("642") || s.toString().startsWith("643") || s.toString().startsWith("644") || s.toString().startsWith("645") || s.toString().startsWith("646") || s.toString().startsWith("647")|| s.toString().startsWith("648")|| s.toString().startsWith("649") )
            country = mContext.getString(R.string.finland);

        else if (s.toString().startsWith("690") || s.toString().startsWith("691") || s.toString().startsWith("692") || s.toString().startsWith("693") || s.toString().startsWith("694") || s.toString().startsWith("695") || s.toString().startsWith("696") || s.toString().startsWith("697")|| s.toString().startsWith("698")|| s.toString().startsWith("699") )
            country = mContext.getResources().getString(R.string.china);

        else if (s.toString().startsWith("700") || s.toString().startsWith("701") || s.toString().startsWith("702") || s.toString().startsWith("703") || s.toString().startsWith("704") || s.toString().startsWith("705") || s.toString().startsWith("706") || s.toString().startsWith("707")|| s.toString().startsWith("708")|| s.toString().startsWith("709") )
            country = mContext.getString(R.string.norway);

        else if ( s.toString().startsWith("729") )
            country = mContext.getString(R.string.israel);

        else if (s.toString().startsWith("730") || s.toString().startsWith("731") || s.toString().startsWith("732") || s.toString().startsWith("733") || s.toString().startsWith("734") || s.toString().startsWith("735") || s.toString().startsWith("736") || s.toString().startsWith("737")|| s.toString().startsWith("738")|| s.toString().startsWith("739") )
            country = mContext.getString(R.string.sweden);

        else if ( s.toString().startsWith("740") )
            country = mContext.getString(R.string.guatemala);
        else if ( s.toString().startsWith("741") )
            country = mContext.getString(R.string.el_salvador);
        else if ( s.toString().startsWith("742") )
            country = mContext.getString(R.string.honduras);
        else if ( s.toString().startsWith("743") )
            country = mContext.getString(R.string.nicaragua);
        else if ( s.toString().startsWith("744") )
            country = mContext.getString(R.string.costaRica);
        else if ( s.toString().startsWith("745") )
            country = mContext.getString(R.string.panama);
        else if ( s.toString().startsWith("746") )
            country = mContext.getString(R.string.dominicana);
        else if ( s.toString().startsWith("750") )
            country = mContext.getString(R.string.mexico);
        else if (s.toString().startsWith("754") || s.toString().startsWith("755") )
            country = mContext.getString(R.string.canada);
        else if ( s.toString().startsWith("759") )
            country = mContext.getString(R.string.venezuela);
        else if (s.toString().startsWith("760") || s.toString().startsWith("761")  || s.toString().startsWith("762")  || s.toString().startsWith("763")  || s.toString().startsWith("764")  || s.toString().startsWith("765")  || s.toString().startsWith("766")  || s.toString().startsWith("767")  || s.toString().startsWith("768")  || s.toString().startsWith("769") )
            country = mContext.getString(R.string.switzerland);

        else if (s.toString().startsWith("770") || s.toString().startsWith("771") )
            country = mContext.getString(R.string.colombia);
        else if ( s.toString().startsWith("773") )
            country = mContext.getString(R.string.uruguay);
        else if ( s.toString().startsWith("775") )
            country = mContext.getString(R.string.peru);
        else if ( s.toString().startsWith("777") )
            country = mContext.getString(R.string.bolivia);
        else if ( s.toString().startsWith("778") || s.toString().startsWith("779") )
            country = mContext.getString(R.string.argentina);
        else if ( s.toString().startsWith("780") )
            country = mContext.getString(R.string.chile);
        else if ( s.toString().startsWith("784") )
            country = mContext.getString(R.string.paraguay);
        else if ( s.toString().startsWith("786") )
            country = mContext.getString(R.string.ecuador);
        else if (  s.toString().startsWith("789") || s.toString().startsWith("790"))
            country = mContext.getString(R.string.brazil);
        else if (s.toString().startsWith("800") || s.toString().startsWith("801")  || s.toString().startsWith("802")  || s.toString().startsWith("803")  || s.toString().startsWith("804")  || s.toString().startsWith("805")  || s.toString().startsWith("806")  || s.toString().startsWith("807")  || s.toString().startsWith("808")  || s.toString().startsWith("809")  || s.toString().startsWith("810")  || s.toString().startsWith("811")  || s.toString().startsWith("812")  || s.toString().startsWith("813")  || s.toString().startsWith("814")  || s.toString().startsWith("815")  || s.toString().startsWith("816")  || s.toString().startsWith("817")  || s.toString().startsWith("818")  || s.toString().startsWith("819")  || s.toString().startsWith("820")  || s.toString().startsWith("821")  || s.toString().startsWith("822")  || s.toString().startsWith("823")  || s.toString().startsWith("824")  || s.toString().startsWith("825")  || s.toString().startsWith("826")  || s.toString().startsWith("827")  || s.toString().startsWith("828")  || s.toString().startsWith("829")  || s.toString().startsWith("830")  || s.toString().startsWith("831")  || s.toString().startsWith("832")  || s.toString().startsWith("833")  || s.toString().startsWith("834")  || s.toString().startsWith("835")  || s.toString().startsWith("836")  || s.toString().startsWith("837")  || s.toString().startsWith("838")  || s.toString().startsWith("839") )
            country = mContext.getString(R.string.italy);

        else if (s.toString().startsWith("840") || s.toString().startsWith("841")  || s.toString().startsWith("842")  || s.toString().startsWith("843")  || s.toString().startsWith("844")  || s.toString().startsWith("845")  || s.toString().startsWith("846")  || s.toString().startsWith("847")  || s.toString().startsWith("848")  || s.toString().startsWith("849") )
            country = mContext.getString(R.string.spain);
        else if ( s.toString().startsWith("850") )
            country = mContext.getString(R.string.cuba);
        else if ( s.toString().startsWith("858") )
            country = mContext.getString(R.string.slovakia);
        else if ( s.toString().startsWith("859") )
            country = mContext.getString(R.string.czechRepublic);
        else if ( s.toString().startsWith("860") )
            country = mContext.getString(R.string.serbia);
        else if ( s.toString().startsWith("865") )
            country = mContext.getString(R.string.mongolia);
        else if ( s.toString().startsWith("867") )
            country = mContext.getString(R.string.northKorea);
        else if ( s.toString().startsWith("868") || s.toString().startsWith("869") )
            country = mContext.getString(R.string.turkey);
        else if ( s.toString().startsWith("870") || s.toString().startsWith("871")  || s.toString().startsWith("872")  || s.toString().startsWith("873")  || s.toString().startsWith("874")  || s.toString().startsWith("875")  || s.toString().startsWith("876")  || s.toString().startsWith("877")  || s.toString().startsWith("878")  || s.toString().startsWith("879") )
            country = mContext.getString(R.string.netherlands);

        else if ( s.toString().startsWith("880") )
            country = mContext.getString(R.string.southKorea);
        else if ( s.toString().startsWith("883") )
            country = mContext.getString(R.string.myanmar);
        else if ( s.toString().startsWith("884") )
            country = mContext.getString(R.string.cambodia);
        else if ( s.toString().startsWith("885") )
            country = mContext.getString(R.string.thailand);
        else if ( s.toString().startsWith("888") )
            country = mContext.getString(R.string.singapore);
        else if ( s.toString().startsWith("890") )
            country = mContext.getString(R.string.india);
        else if ( s.toString().startsWith("893") )
            country = mContext.getString(R.string.vietnam);
        else if ( s.toString().startsWith("896") )
            country = mContext.getString(R.string.pakistan);
        else if ( s.toString().startsWith("899") )
            country = mContext.getString(R.string.indonesia);

        else if (s.toString().startsWith("900") || s.toString().startsWith("901") || s.toString().startsWith("902") || s.toString().startsWith("903") || s.toString().startsWith("904") || s.toString().startsWith("905") || s.toString().startsWith("906") || s.toString().startsWith("907") || s.toString().startsWith("908") || s.toString().startsWith("909") || s.toString().startsWith("910") || s.toString().startsWith("911") || s.toString().startsWith("912") || s.toString().startsWith("913") || s.toString().startsWith("914") || s.toString().startsWith("915") || s.toString().startsWith("916") || s.toString().startsWith("917") || s.toString().startsWith("918") || s.toString().startsWith("919") )
            country = mContext.getString(R.string.austria);
        else if (s.toString().startsWith("930") || s.toString().startsWith("931")  || s.toString().startsWith("932")  || s.toString().startsWith("933")  || s.toString().startsWith("934")  || s.toString().startsWith("935")  || s.toString().startsWith("936")  || s.toString().startsWith("937")  || s.toString().startsWith("938")  || s.toString().startsWith("939") )
            country = mContext.getString(R.string.australia);
        else if ( s.toString().startsWith("940") || s.toString().startsWith("941")  || s.toString().startsWith("942")  || s.toString().startsWith("943")  || s.toString().startsWith("944")  || s.toString().startsWith("945")  || s.toString().startsWith("946")  || s.toString().startsWith("947")  || s.toString().startsWith("948")  || s.toString().startsWith("949") )
            country = mContext.getString(R.string.newZealand);
        else if ( s.toString().startsWith("955") )
            country = mContext.getString(R.string.malaysia);
        else if ( s.toString().startsWith("958") )
            country = mContext.getString(R.string.macau);
        else if ( s.toString().startsWith("977") )
            country = mContext.getString(R.string.ISSN);
        else if ( s.toString().startsWith("978") || s.toString().startsWith("979") )
            country = mContext.getString(R.string.ISBN);


        // Only a matching branch changes country from the "" set at the start. When nothing
        // matched, the string stays empty and is returned as is, without brackets.
        if ( !country.equals("") )
        {

            // Wraps the label so the caller can append it directly. Example: "5012345678900"
            // matches "501", and the result is "(" + the united_kingdom text + ")".
            country = "("+country+")";
        }
        // Returns either "" or a parenthesised label, never null. A caller can concatenate the
        // result without a check, and an unmatched code adds nothing to the text.
        return country;
    }
}
