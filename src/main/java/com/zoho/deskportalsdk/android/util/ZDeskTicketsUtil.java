/*
 * Evaluates field conditions against text, date-time and number values, returning 1 for a match
 * and 0 otherwise. It also combines those 1/0 results into one boolean from an expression such as
 * "(1&0)|1". Each field check handles its own operators and falls through to a more general one:
 * number checks fall back to the text checks, and text and date-time checks fall back to the
 * empty/not-empty checks. Anything still unmatched yields 0. The shared instance keeps the device
 * time zone, which the date-time checks use for current-time values.
 */
package com.zoho.deskportalsdk.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.TimeZone;

public class ZDeskTicketsUtil {

    private static ZDeskTicketsUtil instance;
    /**
     * Read once when the singleton is built, so a later change to the device time zone is not seen
     * by this instance.
     */
    private TimeZone clientTZ = TimeZone.getDefault();

    private ZDeskTicketsUtil()
    {

    }

    public static ZDeskTicketsUtil getInstance() {
        if (instance == null)
        {
            instance = new ZDeskTicketsUtil();
        }
        return instance;
    }

    /**
     * Last fallback in the chain: it handles only the emptiness operators and returns 0 for any
     * operator it does not know; corrValue is ignored.
     */
    private int validateFiledEmpty(String operator, String givenValue, String corrValue) {
        switch (operator) {
            case "is empty":
                return TextUtils.isEmpty(givenValue) ? 1:0;
            case "is not empty":
                return !TextUtils.isEmpty(givenValue) ? 1:0;
        }
        return 0;
    }

    /**
     * The negative operators ("isn't", "doesn't contain") return 0 for an empty given value. The
     * positive ones call methods on givenValue directly, so a null givenValue throws for them.
     */
    public int validateFieldCommon(String operator, String givenValue, String corrValue) {
        switch (operator) {
            case "is":
                return givenValue.equals(corrValue) ? 1:0;
            case "isn't":
                return TextUtils.isEmpty(givenValue) ? 0:givenValue.equals(corrValue) ? 0:1;
            case "contains":
                return givenValue.contains(corrValue) ? 1:0;
            case "doesn't contain":
                return TextUtils.isEmpty(givenValue) ? 0:givenValue.contains(corrValue) ? 0:1;
            case "ends with":
                return givenValue.endsWith(corrValue) ? 1:0;
            case "starts with":
                return givenValue.startsWith(corrValue) ? 1:0;
        }
        return validateFiledEmpty(operator,givenValue,corrValue);
    }

    /**
     * Parses both bound values and the given value with the same pattern, then compares their
     * millisecond times. Any ParseException sets isError, which makes every date operator below
     * return 0.
     */
    public int validateFieldDateTime(String operator, String givenValue, String corrValue,String corrValue2, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        long cTime=0l,cTime2=0l,gTime = 0l;
        boolean isError =false;
        try {
            long dummyRawOffset=0l;
            Date date = new Date();
            // The "${CURRENTTIME}" token means now minus the zone's raw offset. An empty bound
            // also means now, but without that offset.
            if("${CURRENTTIME}".equalsIgnoreCase(corrValue)){
                date = new Date();
                dummyRawOffset = clientTZ.getRawOffset();
            }else if(!TextUtils.isEmpty(corrValue)){
                date = format.parse(corrValue);
            }
            cTime = date.getTime()-dummyRawOffset;
            date = new Date();
            if("${CURRENTTIME}".equalsIgnoreCase(corrValue2)){
                date = new Date();
                dummyRawOffset = clientTZ.getRawOffset();
            }else if(!TextUtils.isEmpty(corrValue2)){
                date = format.parse(corrValue2);
                dummyRawOffset=0l;
            }
            cTime2=date.getTime()-dummyRawOffset;
            // The given value is parsed with no offset adjustment, and its parse runs last, so a
            // bad bound stops this parse and leaves gTime at 0.
            gTime = format.parse(givenValue).getTime();
        }catch (ParseException e){
            isError = true;
        }
        switch (operator) {
            case "is before":
                return (isError || !(gTime < cTime))?0:1;
            case "is after":
                return (isError || !(gTime > cTime))?0:1;
            case "between":
                // Both bounds are exclusive and equal bounds never match. For example, with
                // cTime=100 and cTime2=200, gTime=150 gives 1, while gTime=200 gives 0.
                return ((cTime == cTime2) || isError || !(gTime>cTime && gTime<cTime2))?0:1;
            case "not between":
                return ((cTime == cTime2) || isError || (gTime>cTime && gTime<cTime2))?0:1;
            // Matches only when the given time equals the current offset-adjusted time to the
            // millisecond.
            case "CURRENTTIME":
                long currentTime=new Date().getTime();
                long tzOffset = clientTZ.getRawOffset();
                currentTime=currentTime-tzOffset;
                return (isError || !(gTime == currentTime))?0:1;
            case "is":
                return (isError || !(gTime == cTime))?0:1;
            case "isn't":
                return (isError || (gTime == cTime))?0:1;
        }
        return validateFiledEmpty(operator,givenValue,corrValue);
    }

    /**
     * Both strings are parsed as float and widened to double. Non-numeric input sets isError, so
     * every relational operator returns 0, while any other operator goes on to the text checks
     * using the original strings.
     */
    public int validateFieldNumber(String operator, String givenValue, String corrValue) {
        double gValue = 0.0, cValue = 0.0;
        boolean isError = false;
        try {
            cValue = Float.parseFloat(corrValue);
            gValue = Float.parseFloat(givenValue);
        } catch (Exception e) {
            isError = true;
        }
        switch (operator) {
            case "=":
                return (isError || !(gValue == cValue))?0:1;
            case "<>":
                return (isError || (gValue == cValue))?0:1;
            case ">":
                return (isError || !(gValue > cValue))?0:1;
            case "<":
                return (isError || !(gValue < cValue))?0:1;
            case ">=":
                return (isError || !(gValue >= cValue))?0:1;
            case "<=":
                return (isError || !(gValue <= cValue))?0:1;
        }
        return validateFieldCommon(operator,givenValue,corrValue);
    }

    /**
     * Evaluates a 1/0 expression with two stacks. '&' and '|' have equal precedence and are
     * applied left to right, and every character outside "10()&|" is ignored. For example, "1|0&0"
     * reduces 1|0 to true when '&' arrives, then true&0 gives false. An input with no digits
     * leaves the value stack empty, and the final pop then throws EmptyStackException.
     */
    public boolean evaluateOperators(String evaluate) {
        char[] array = evaluate.toCharArray();
        Stack<Boolean> values = new Stack<Boolean>();
        Stack<Character> operators = new Stack<Character>();
        for (int i = 0; i < array.length; i++) {
            if (array[i] == '1' || array[i] == '0') {
                values.push(array[i] == '1');
            } else if (array[i] == '(') {
                operators.push(array[i]);
            } else if (array[i] == ')') {
                // On ')' it reduces everything back to the matching '(' and then discards the '('
                // itself.
                while (operators.peek() != '(')
                    values.push(applyOperator(operators.pop(), values.pop(), values.pop()));
                operators.pop();
            } else if (array[i] == '&' || array[i] == '|') {
                // Before pushing a new operator it reduces all pending operators down to the
                // nearest '(', which gives left-to-right order within a group.
                while (!operators.isEmpty() && operators.peek() != '(' && operators.peek() != ')')
                    values.push(applyOperator(operators.pop(), values.pop(), values.pop()));
                operators.push(array[i]);
            }
        }
        while (!operators.isEmpty()) {
            values.push(applyOperator(operators.pop(), values.pop(), values.pop()));
        }
        return values.pop();
    }

    /**
     * The first value popped arrives as left, so operands are reversed; '&' and '|' are symmetric,
     * so the result is unchanged. Any other character yields false.
     */
    private boolean applyOperator(char operator, boolean left, boolean right) {
        if(operator == '&') {
            return left && right;
        } else if(operator == '|') {
            return left || right;
        }
        return false;
    }
}
