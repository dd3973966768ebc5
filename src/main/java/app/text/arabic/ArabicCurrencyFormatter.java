/*
 * Turns a non-negative double into Arabic words for an amount of dinars and fils. The integer part
 * is split into ten digit slots, billions down to units, and read group by group: billions,
 * millions, thousands, then the last three digits. Each group puts its hundreds first, then units
 * before tens, joined by "و". A currency word chosen by the integer value follows, then up to
 * three fraction digits are read as one more hundreds group, ending with a fils word chosen by
 * their value. One shared instance comes from getInstance, and the word table is filled once in a
 * static block and only read after that.
 */
package app.text.arabic;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Arrays;

public class ArabicCurrencyFormatter {

    private static ArabicCurrencyFormatter instance;
    /**
     * Number words indexed by value: 0 to 20 and each multiple of ten up to 90 are set, and the
     * other slots stay null, so every lookup uses either a value of at most 20 or a tens digit
     * times ten.
     */
    private static final String[] words;

    static {
        words= new String[91];
        words[0] =  "";
        words[1] =  "واحد";
        words[2] =  "إثنان";
        words[3] =  "ثلاثة";
        words[4] =  "أربعة";
        words[5] =  "خمسة";
        words[6] =  "ستة";
        words[7] =  "سبعة";
        words[8] =  "ثمانية";
        words[9] =  "تسعة";
        words[10] =  "عشرة";
        words[11] =  "أحد عشر";
        words[12] =  "إثنا عشر";
        words[13] =  "ثلاثة عشر";
        words[14] =  "أربعة عشر";
        words[15] =  "خمسة عشر";
        words[16] =  "ستة عشر";
        words[17] =  "سبعة عشر";
        words[18] =  "ثمانية عشر";
        words[19] =  "تسعة عشر";
        words[20] =  "عشرون";
        words[30] =  "ثلاثون";
        words[40] =  "أربعون";
        words[50] =  "خمسون";
        words[60] =  "ستون";
        words[70] =  "سبعون";
        words[80] =  "ثمانون";
        words[90] =  "تسعون";
    }

    /**
     * Once instance is set, any further construction, for example through reflection, throws, so
     * getInstance stays the only source of an object.
     */
    private ArabicCurrencyFormatter() {
        if(instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }


    /**
     * Lazily creates the single object; synchronized so two threads calling first cannot both see
     * null and construct twice.
     */
    public static synchronized ArabicCurrencyFormatter getInstance() {
        if(instance == null) {
            instance = new ArabicCurrencyFormatter();
        }
        return instance;
    }



    /**
     * TextUtils.isEmpty is true for null or "", so missing text reads as zero; other non-numeric
     * text makes Double.valueOf throw NumberFormatException.
     */
    private double parseDoubleOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return Double.valueOf(value);
        }
    }
    /**
     * Used on one-character digit slices of fractionPart and on its three-digit whole, so values
     * stay in 0 to 999 there; non-digit text throws NumberFormatException.
     */
    private int parseIntOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return Integer.valueOf(value);
        }
    }
    private Long parseLongOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return Long.valueOf(0);
        } else {
            return Long.valueOf(value);
        }
    }

    /**
     * Builds str by appending, in fixed order, the billions, millions, thousands and
     * last-three-digit groups, then the currency word, then the fraction words, then the fils
     * word. Every group after the first prefixes " و " only when str already holds text, which is
     * why each branch checks TextUtils.isEmpty(str). Worked example: 1250.5 gives "ألف و مائتان و
     * خمسون ديناراً و خمسمائة فلساً".
     */
    public String toArabicWords(double input){
        // Math.floor rounds down, so a negative input such as -0.5 becomes -1 and later takes the
        // error return.
        long num = (long) Math.floor(input);
        // integer part, with the leading digit taken off for numbers longer than ten digits
        long number = num;
        String str="";


        // Only an input of exactly zero gets the zero word; its trailing space is matched by the
        // "صفر " check in case 0 below. For example, 0 becomes "صفر دينار".
        if(input==0)
            str="صفر ";


        //leading digit (tens of billions) of numbers longer than ten digits
        int firstDigit=0;


        // The digit slots hold at most ten digits, so an eleventh leading digit is moved to
        // firstDigit. Example: 12345678901 gives firstDigit 1 and number 2345678901, whose
        // billions slot is 2.
        if(number>0 && String.valueOf(number).length()>10){
            firstDigit=parseIntOrZero(String.valueOf(number).substring(0,1));
            number=parseLongOrZero(String.valueOf(number).substring(1,String.valueOf(number).length()));
            // The first character of input's text form is dropped as well, so the fraction is read
            // from the shortened value.
            input=parseDoubleOrZero(String.valueOf(input).substring(1,String.valueOf(input).length()));
        }
        // From here on, num is the value held in the ten slots, and the currency switch below also
        // works on this shortened value.
        num = number;

        // Text after the point, padded to three digits: 12.5 gives "500", 12.05 gives "050", 12.0
        // gives "000". Longer fractions are cut to their first three digits.
        String fractionPart = new BigDecimal(String.valueOf(input)).toPlainString();
        // A value with no point in its plain form, such as 1.0E10 written out in full, takes the
        // else branch, giving "0", which the padding below turns into "000".
        if (fractionPart.contains(".")) {
            fractionPart = fractionPart.substring(fractionPart.indexOf(".") + 1);
        } else {
            fractionPart = String.valueOf(0);
        }
        // Three digits are kept because the fraction is read as a hundreds group; 12.3456 keeps
        // "345".
        if (fractionPart.length() > 3) {
            fractionPart = fractionPart.substring(0, 3);
        }
        if (fractionPart.length() < 3) {
            if (fractionPart.length() == 1) {
                fractionPart += "00";
            } else if (fractionPart.length() == 2) {
                fractionPart += "0";
            } else if (fractionPart.indexOf(".") < 0) {
                fractionPart = "";
            }
        }

        //temp array to hold the digits by their positions
        int tmparr[] = new int[11];
        Arrays.fill(tmparr,0);

        //Long Variable to use it as the base10 for getting the integer part
        long base10 = 1000000000;

        //index of the tmparr
        int i=0;

        // split the integer part into its digits, tmparr[1] holding the billions
        // and tmparr[10] the units
        long remaining = num;
        // Peels digits from the highest place down. For 1250 the slots 1 to 6 get 0, slot 7 gets
        // 1, slot 8 gets 2 and slot 9 gets 5; the loop then stops because remaining hits 0, and
        // slot 10 keeps its 0.
        while(base10>=1 && remaining>0){
            i++;
            tmparr[i] = (int) (remaining/base10);
            remaining = (remaining-tmparr[i]*base10);
            base10 = (base10/10);
        }

        /*********************************billions************************************************/
        //Here is how we get the billions
        //first depending on the leading digit taken off above
        if (firstDigit==0){
            //then check if there are any billions
            if(tmparr[1]>0){
                // One billion is written as the bare scale word, two as the number then the
                // singular, and three to nine with the plural scale word.
                if(tmparr[1]==1){
                    str+="مليار";
                }
                else if(tmparr[1]==2){
                    str+=words[tmparr[1]]+" "+"مليار";
                }else if(tmparr[1]<10){
                    str+=words[tmparr[1]]+"  "+"مليارات ";
                }
            }
        }
        else if(firstDigit ==1){
            // With a leading 1 the two top digits form 10 to 19: exactly ten uses the plural word,
            // while 11 to 19 use the singular, as words holds those values directly.
            if(tmparr[1]==0){
                if(!TextUtils.isEmpty(str))
                    str+=" و "+words[(firstDigit*10)+tmparr[1]]+"  "+"مليارات ";
                else
                    str+=words[(firstDigit*10)+tmparr[1]]+"  "+"مليارات ";

            } else{
                if(!TextUtils.isEmpty(str))
                    str+=" و "+words[(firstDigit*10)+tmparr[1]]+" "+"مليار";
                else
                    str+=words[(firstDigit*10)+tmparr[1]]+" "+"مليار";
            }

        }
        else if (firstDigit>1 && tmparr[1]==0){
            // A leading digit from 2 to 9 with a zero billions slot is a round tens of billions,
            // for example words[30] for 30 billion.
            if(!TextUtils.isEmpty(str))

                str+=" و "+words[firstDigit*10]+" "+"مليار";
            else
                str+=words[firstDigit*10]+" "+"مليار";



        }else if (firstDigit>1 && tmparr[1]!=0){

            if(!TextUtils.isEmpty(str)){

                // Units come before tens, so 25 billion reads as five, then "و", then twenty, then
                // the scale word.
                str+=" و "+words[tmparr[1]]+" و "+words[firstDigit*10]+" "+"مليار";
            } else
                str+=words[tmparr[1]]+" و "+words[firstDigit*10]+" "+"مليار";

        }

        /*********************************Millions************************************************/
        //Here is how we get the Millions next
        //first depending on the 2nd digit
        if(tmparr[2]==0){

            // With no hundreds of millions, the tens and units slots alone choose the words: 1
            // gives the bare word, 2 the dual phrase, 3 to 9 the plural, 10 the plural, 11 to 19
            // the singular, and tens with or without units the singular.
            if (tmparr[3]==0 && tmparr[4]!=0){
                if(tmparr[4]==1){

                    if(!TextUtils.isEmpty(str))

                        str+=" و "+"مليون";
                    else
                        str+="مليون";

                }else if(tmparr[4]==2){
                    if(!TextUtils.isEmpty(str))
                        str+=" و "+words[tmparr[4]]+" "+"مليون";
                    else
                        str+=words[tmparr[4]]+" "+"مليون";
                }else{
                    if(!TextUtils.isEmpty(str))
                        str+=" و "+words[tmparr[4]]+" "+"ملايين";
                    else
                        str+=words[tmparr[4]]+" "+"ملايين";
                }
            }else if (tmparr[3]==1){
                if(tmparr[4]==0){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[(tmparr[3]*10)+tmparr[4]]+" "+"ملايين";
                    else
                        str+=words[(tmparr[3]*10)+tmparr[4]]+" "+"ملايين";

                }else{
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[(tmparr[3]*10)+tmparr[4]]+" "+"مليون";
                    else
                        str+=words[(tmparr[3]*10)+tmparr[4]]+" "+"مليون";
                }
            }else if(tmparr[3]>1 && tmparr[4]==0){
                if(!TextUtils.isEmpty(str))
                    str+=" و "+words[tmparr[3]*10]+" "+"مليون";
                else
                    str+=words[tmparr[3]*10]+" "+"مليون";


            }else if(tmparr[3]>1){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+words[tmparr[4]]+" و "+words[tmparr[3]*10]+" "+"مليون";
                else
                    str+=words[tmparr[4]]+" و "+words[tmparr[3]*10]+" "+"مليون";
            }

        }else if(tmparr[2]==1){
            // A nonzero hundreds-of-millions digit only writes its hundreds word here; the block
            // after this chain adds the tens, units and scale word.
            if(!TextUtils.isEmpty(str))

                str+=" و "+"مائة";
            else
                str+="مائة";

        }else if(tmparr[2]==2){
            if(!TextUtils.isEmpty(str))

                str+=" و "+"مائتان";
            else
                str+="مائتان";

        }
        //eight drops its last two letters before the hundreds word, the others only the last one
        else if(tmparr[2]==8) {
            if(!TextUtils.isEmpty(str))

                str += " و "+words[tmparr[2]].substring(0, words[tmparr[2]].length() - 2) + "مائة";
            else
                str += words[tmparr[2]].substring(0, words[tmparr[2]].length() - 2) + "مائة";
        }
        else if(tmparr[2]>2 && tmparr[2]<10){
            if(!TextUtils.isEmpty(str))

                str += " و "+words[tmparr[2]].substring(0,words[tmparr[2]].length()-1) + "مائة";
            else
                str += words[tmparr[2]].substring(0,words[tmparr[2]].length()-1) + "مائة";

        }

        // Completes a millions group that has a hundreds word. When the tens and units are both
        // zero, only the scale word is added, as in three hundred million; otherwise the same
        // count rules as above choose singular or plural.
        if(tmparr[2]!=0){
            if(tmparr[3]==0){
                if(tmparr[4]==0){
                    str+=" "+"مليون";

                }else if(tmparr[4]==1 || tmparr[4]==2){
                    str+=" و "+words[tmparr[4]]+" "+"مليون";

                }else if (tmparr[4]>2 && tmparr[4]<10){
                    str+=" و "+words[tmparr[4]]+" "+"ملايين";

                }
            }

            else if(tmparr[3]==1){
                if(tmparr[4]==0){
                    str+=" و "+words[(tmparr[3]*10)+tmparr[4]]+" "+"ملايين";

                }else{
                    str+=" و "+words[(tmparr[3]*10)+tmparr[4]]+" "+"مليون";

                }
            }
            else if(tmparr[3]>1 && tmparr[3]<10){

                if(tmparr[4]==0){
                    str+=" و "+words[tmparr[4]]+words[tmparr[3]*10]+" "+"مليون";

                }else{
                    str+=" و "+words[tmparr[4]]+" و "+words[tmparr[3]*10]+" "+"مليون";

                }
            }

        }

        /*********************************thousands**************************************************/
        //Here is how we get the thousands next
        if(tmparr[5]==0){
            // Thousands follow the same pattern as millions. Slot 5 is the hundreds of thousands,
            // slot 6 the tens and slot 7 the units, and 2 has its own dual word instead of number
            // plus scale.
            if (tmparr[6]==0 && tmparr[7]!=0){
                if(tmparr[7]==1){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+"ألف";
                    else
                        str+="ألف";
                }else if(tmparr[7]==2){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+" الفان";
                    else
                        str+=" الفان";

                }else{
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[tmparr[7]]+" "+"آلاف";
                    else
                        str+=words[tmparr[7]]+" "+"آلاف";

                }

            }else if (tmparr[6]==1){
                // Ten thousand takes the plural word, while 11 to 19 thousand take the singular.
                if(tmparr[7]==0){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[(tmparr[6]*10)+tmparr[7]]+" "+"آلاف";
                    else
                        str+=words[(tmparr[6]*10)+tmparr[7]]+" "+"آلاف";
                }else{
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[(tmparr[6]*10)+tmparr[7]]+" "+"ألف";
                    else
                        str+=words[(tmparr[6]*10)+tmparr[7]]+" "+"ألف";
                }
            }else if(tmparr[6]>1 && tmparr[7]==0){

                if(!TextUtils.isEmpty(str))

                    str+=" و "+words[(tmparr[6]*10)]+" "+"ألف";
                else
                    str+=words[(tmparr[6]*10)]+" "+"ألف";
            }else if(tmparr[6]>1){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+words[tmparr[7]]+" و "+words[tmparr[6]*10]+" "+"ألف";
                else
                    str+=words[tmparr[7]]+" و "+words[tmparr[6]*10]+" "+"ألف";
            }

        }else if(tmparr[5]==1){
            if(!TextUtils.isEmpty(str))

                str+=" و "+"مائة";
            else
                str+=str+"مائة";
        }else if(tmparr[5]==2){
            if(!TextUtils.isEmpty(str))

                str+=" و "+"مائتان";
            else
                str+=str+"مائتان";
        }
        //eight drops its last two letters before the hundreds word, the others only the last one
        else if(tmparr[5]==8) {
            if(!TextUtils.isEmpty(str))

                str += " و "+words[tmparr[5]].substring(0, words[tmparr[5]].length() - 2) + "مائة";
            else
                str += words[tmparr[5]].substring(0, words[tmparr[5]].length() - 2) + "مائة";
        }
        else if(tmparr[5]>2 && tmparr[5]<10){
            if(!TextUtils.isEmpty(str))

                str += " و "+words[tmparr[5]].substring(0,words[tmparr[5]].length()-1) + "مائة";
            else
                str += words[tmparr[5]].substring(0,words[tmparr[5]].length()-1) + "مائة";
        }

        // Adds the tens, units and thousands word after a hundreds-of-thousands word, as in
        // 250000, which gets "و خمسون ألف" after the hundreds word.
        if(tmparr[5]!=0){

            if(tmparr[6]==0){
                if(tmparr[7]==0){
                    str+=" "+"ألف";
                }else if(tmparr[7]==1 || tmparr[7]==2){
                    str+=" و "+words[tmparr[7]]+" "+"ألف";
                }else if(tmparr[7]>2 && tmparr[7]<10){
                    str+=" و "+words[tmparr[7]]+" "+"آلاف";
                }
            }else if(tmparr[6]==1){
                if(tmparr[7]==0){
                    str+=" و "+words[(tmparr[6]*10)+tmparr[7]]+" "+"آلاف";
                }else{
                    str+=" و "+words[(tmparr[6]*10)+tmparr[7]]+" "+"ألف";
                }
            }else if(tmparr[6]>1 && tmparr[6]<10){
                if(tmparr[7]==0){
                    str+=" و "+words[tmparr[7]]+words[tmparr[6]*10]+" "+"ألف";
                }else{
                    str+=" و "+words[tmparr[7]]+" و "+words[tmparr[6]*10]+" "+"ألف";
                }
            }

        }

        /********************************************Rest************************************************/

        //Beginning of the rest
        if(tmparr[8]==0){
            // The last three slots carry no scale word. A teen value is read directly from words,
            // and a tens value with units is read units first.
            if(tmparr[9]==1){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+words[(tmparr[9]*10)+tmparr[10]];
                else
                    str+=words[(tmparr[9]*10)+tmparr[10]];
            }else if(tmparr[9]==0){
                if(tmparr[10]!=0){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[tmparr[10]]+" ";
                    else
                        str+=words[tmparr[10]]+" ";

                }
            }else if (tmparr[9]>1 && tmparr[10]==0){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+words[tmparr[9]*10]+" ";
                else
                    str+=words[tmparr[9]*10]+" ";

            }else if(tmparr[9]>1 && tmparr[10]!=0){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+words[tmparr[10]]+" و "+words[tmparr[9]*10];
                else
                    str+=words[tmparr[10]]+" و "+words[tmparr[9]*10];
            }
        }
        else if(tmparr[8]==1){
            if(!TextUtils.isEmpty(str))

                str+=" و "+"مائة";
            else
                str+=str+"مائة";
        }
        else if(tmparr[8]==2){
            if(!TextUtils.isEmpty(str))

                str+=" و "+"مائتان";
            else
                str+=str+"مائتان";
        } else if(tmparr[8]==8) {
            if(!TextUtils.isEmpty(str))
                str += " و "+words[tmparr[8]].substring(0, words[tmparr[8]].length() - 2) + "مائة";
            else
                str += words[tmparr[8]].substring(0, words[tmparr[8]].length() - 2) + "مائة";
        }else if(tmparr[8]>2 && tmparr[8]<10){
            if(!TextUtils.isEmpty(str))

                str += " و "+words[tmparr[8]].substring(0,words[tmparr[8]].length()-1) + "مائة";
            else
                str += words[tmparr[8]].substring(0,words[tmparr[8]].length()-1) + "مائة";
        }




        // Adds the tens and units after a hundreds word in the last group, for example 105, which
        // appends "و خمسة".
        if(tmparr[8]!=0){
            if(tmparr[9]==0){
                if(tmparr[10]!=0){
                    str+=" و "+words[(tmparr[9]*10)+tmparr[10]];
                }
            }
            else if(tmparr[9]==1){
                str+=" و "+words[(tmparr[9]*10)+tmparr[10]];
            }
            else if(tmparr[9]>1 && tmparr[9]<10){
                if(tmparr[10]==0){
                    str+=" و "+words[tmparr[9]*10];
                }else{
                    str+=" و "+words[tmparr[10]]+" و "+words[tmparr[9]*10];
                }
            }
        }


        //Append the currency name and the words of the fraction part
        if((!TextUtils.isEmpty(str) || num<=0)){
            // This block also runs for a zero integer part with no words, so a pure fraction such
            // as 0.25 still gets its fraction words. A negative integer part returns an error
            // message alone.
            if(num<0){
                return "خطأ: يجب ان يكون الرقم اكبر من صفر";
            }

            // Picks the currency word from the integer value: 1 and 2 replace the number word with
            // the singular or dual form, 3 to 10 take the plural, and larger values look at the
            // last two digits.
            switch((int)num){

                case 0:
                    // With a zero integer part, a dinar word is added only after the zero word or
                    // earlier text. A pure fraction such as 0.25 gets no dinar word and becomes
                    // "مائتان و خمسون فلساً".
                    if(parseIntOrZero(fractionPart) != 0 || !TextUtils.isEmpty(str)) {
                        if (str.equals("صفر ")) {
                            str += "دينار";
                        } else if (!TextUtils.isEmpty(str))
                            str += " ديناراً";
                    }
                    break;
                case 1:
                    // The number word for one is dropped, and the singular currency word stands
                    // alone.
                    if(str.equals("واحد ")){
                        str="دينار";
                    }
                    else
                        str+="دينار";
                    break;

                case 2:
                    // The number word for two is dropped in favour of the dual currency form.
                    if(str.equals("إثنان ")){
                        str="دينارا"+"ن";
                    }
                    else
                        str+= " ديناراً";
                    break;
                case 3:

                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10 :
                    str+=""+" دنانير";
                    break;
                default:
                    // Values ending in 03 to 09, or in exactly 10, take the plural, as in 105 or
                    // 110; any other ending, such as the 50 of 1250, takes the accusative
                    // singular.
                    if(tmparr[9]==0 && tmparr[10]>2 && tmparr[10]<10){
                        str+= " دنانير";
                    }else if(tmparr[9]==1 && tmparr[10]==0){
                        str+= " دنانير";
                    }else
                        str+= " ديناراً";
                    break;
            }


            // The three fraction digits are read like the last integer group: a zero first digit
            // leaves the tens and units to choose the words, as in 12.05, whose "050" reads as
            // fifty.
            if(parseIntOrZero(fractionPart.substring(0,1))==0){

                if(parseIntOrZero(fractionPart.substring(1,2))==1){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[parseIntOrZero(fractionPart.substring(1,2))*10+parseIntOrZero(fractionPart.substring(2,3))];
                    else
                        str+=words[parseIntOrZero(fractionPart.substring(1,2))*10+parseIntOrZero(fractionPart.substring(2,3))];
                }else if(parseIntOrZero(fractionPart.substring(1,2))==0){
                    if(parseIntOrZero(fractionPart.substring(2,3))!=0){
                        if(!TextUtils.isEmpty(str))

                            str+=" و "+words[parseIntOrZero(fractionPart.substring(2,3))]+" ";
                        else
                            str+=words[parseIntOrZero(fractionPart.substring(2,3))]+" ";

                    }
                }else if(parseIntOrZero(fractionPart.substring(1,2))>1 && parseIntOrZero(fractionPart.substring(2,3))==0){
                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[parseIntOrZero(fractionPart.substring(1,2))*10]+" ";
                    else
                        str+=words[parseIntOrZero(fractionPart.substring(1,2))*10]+" ";

                }
                else if(parseIntOrZero(fractionPart.substring(1,2))>1 && parseIntOrZero(fractionPart.substring(2,3))!=0){

                    if(!TextUtils.isEmpty(str))

                        str+=" و "+words[parseIntOrZero(fractionPart.substring(2,3))]+" "
                                +"و "+words[parseIntOrZero(fractionPart.substring(1,2))*10];
                    else
                        str+=words[parseIntOrZero(fractionPart.substring(2,3))]+" "
                                +"و "+words[parseIntOrZero(fractionPart.substring(1,2))*10];
                }
            }
            else if(parseIntOrZero(fractionPart.substring(0,1))==1){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+"مائة";
                else
                    str+=str+"مائة";
            }
            else if(parseIntOrZero(fractionPart.substring(0,1))==2){
                if(!TextUtils.isEmpty(str))

                    str+=" و "+"مائتان";
                else
                    str+=str+"مائتان";
            }

            else if(parseIntOrZero(fractionPart.substring(0,1))==8) {
                if(!TextUtils.isEmpty(str))

                    str += " و "+words[parseIntOrZero(fractionPart.substring(0,1))].substring(0, words[parseIntOrZero(fractionPart.substring(0,1))].length() - 2) + "مائة";
                else
                    str += words[parseIntOrZero(fractionPart.substring(0,1))].substring(0, words[parseIntOrZero(fractionPart.substring(0,1))].length() - 2) + "مائة";
            }else if(parseIntOrZero(fractionPart.substring(0,1))>2 && parseIntOrZero(fractionPart.substring(0,1))<10){
                if(!TextUtils.isEmpty(str))

                    str += " و "+words[parseIntOrZero(fractionPart.substring(0,1))].substring(0,words[parseIntOrZero(fractionPart.substring(0,1))].length()-1) + "مائة";
                else
                    str += words[parseIntOrZero(fractionPart.substring(0,1))].substring(0,words[parseIntOrZero(fractionPart.substring(0,1))].length()-1) + "مائة";
            }


            // Adds the fraction's tens and units after its hundreds word; "500" adds nothing,
            // while "525" adds five and then twenty.
            if(parseIntOrZero(fractionPart.substring(0,1))!=0){

                if(parseIntOrZero(fractionPart.substring(1,2))==0){
                    if(parseIntOrZero(fractionPart.substring(2,3))!=0){
                        str+=" و "+words[parseIntOrZero(fractionPart.substring(1,2))*10+parseIntOrZero(fractionPart.substring(2,3))];
                    }
                }
                else if(parseIntOrZero(fractionPart.substring(1,2))==1){
                    str+=" و "+words[parseIntOrZero(fractionPart.substring(1,2))*10+parseIntOrZero(fractionPart.substring(2,3))];
                }
                else if(parseIntOrZero(fractionPart.substring(1,2))>1 && parseIntOrZero(fractionPart.substring(1,2))<10){
                    if(parseIntOrZero(fractionPart.substring(2,3))==0){
                        str+=" و "+words[parseIntOrZero(fractionPart.substring(1,2))*10];
                    }
                    else  if(parseIntOrZero(fractionPart.substring(2,3))!=0){
                        str+=" و "+words[parseIntOrZero(fractionPart.substring(2,3))]+" و "+words[parseIntOrZero(fractionPart.substring(1,2))*10];
                    }
                }
            }
        }


        // The fils word follows the fraction's value: 1 or 2 take the singular, 3 to 10 take the
        // plural, as do larger values ending in 03 to 09 or in 10, and anything else takes the
        // accusative singular.
        if(parseIntOrZero(fractionPart)>0){
            if(parseIntOrZero(fractionPart)==1 || parseIntOrZero(fractionPart)==2){
                // With a zero integer part and a fraction of 001, the text is only the word for
                // one, so the fils word is placed before it and returned at once.
                if(str.equals("واحد ")){
                    return "فلس "+str;
                }
                else if(str.equals("إثنان ")){
                    // A lone fraction of 002 is replaced entirely by the dual fils word.
                    return "فلسان";
                }
                else
                    str+=" فلس";
            }
            else if(parseIntOrZero(fractionPart)>=3 && parseIntOrZero(fractionPart)<=10){
                str+=" فلسات";
            }
            else if(parseIntOrZero(fractionPart.substring(1,2))==0 && parseIntOrZero(fractionPart.substring(2,3))>2 && parseIntOrZero(fractionPart.substring(2,3))<10){
                str+=" فلسات";
            }
            else if(parseIntOrZero(fractionPart.substring(1,2))==1 && parseIntOrZero(fractionPart.substring(2,3))==0){
                str+=" فلسات";
            }
            else str+=" فلساً";
        }
        // Integer groups, the currency word and the fraction words are all joined in one string; a
        // negative input never gets here because it returned the error message earlier.
        return str;
    }

}
