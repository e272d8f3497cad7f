package br.com.ralbebex.forcavendas.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are kept in the database as "yyyy-MM-dd HH:mm:ss", shown as "dd/MM/yyyy" and read from
 * the CSV files as "dd/MM/yyyy".
 */
public class UtilsDate {

    private static final String FORMATO_DAO = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMATO_MOSTRAR = "dd/MM/yyyy";
    private static final String FORMATO_CSV = "dd/MM/yyyy";

    /**
     * Null gives null, which UtilsCrypt hashes as "null".
     */
    public static String dateToStringDAO(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_DAO).format(data);
    }

    /**
     * Null or text that does not parse gives null.
     */
    public static Date stringToDateDAO(String data) {
        return parse(FORMATO_DAO, data);
    }

    public static String dateToStringMostrar(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_MOSTRAR).format(data);
    }

    /**
     * Null or text that does not parse gives null. "12/12/1900" gives the getDateNotExistent marker.
     */
    public static Date stringToDateMostrar(String data) {
        return parse(FORMATO_MOSTRAR, data);
    }

    /**
     * Unlike the others this throws, so ReadCSV skips a row with a bad date.
     */
    public static Date stringToDateCSV(String data) throws ParseException {
        return new SimpleDateFormat(FORMATO_CSV).parse(data);
    }

    private static Date parse(String formato, String data) {
        try {
            return data == null ? null : new SimpleDateFormat(formato).parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The 'no date' marker, 12/12/1900 at midnight; callers test getDt...String() against
     * "12/12/1900".
     */
    public static Date getDateNotExistent() {
        return stringToDateMostrar("12/12/1900");
    }

    /**
     * Today at 00:00:00.000, so two calls on the same day have the same getTime().
     */
    public static Date getDtAtual() {
        return removeTime(new Date());
    }

    public static String getDtAtualString() {
        return dateToStringMostrar(getDtAtual());
    }

    public static Date getDtHrAtual() {
        return new Date();
    }

    /**
     * Now as "dd/MM/yyyy HH:mm:ss", for the log.
     */
    public static String getDtHrAtualString() {
        return new SimpleDateFormat(FORMATO_MOSTRAR + " HH:mm:ss").format(getDtHrAtual());
    }

    public static Date removeTime(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date somaData(Date data, int dias, int meses, int anos) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.add(Calendar.DAY_OF_MONTH, dias);
        calendar.add(Calendar.MONTH, meses);
        calendar.add(Calendar.YEAR, anos);
        return calendar.getTime();
    }

    public static Date subtraiData(Date data, int dias, int meses, int anos) {
        return somaData(data, -dias, -meses, -anos);
    }

    /**
     * True when data1 is earlier than data2, time included.
     */
    public static boolean data1Menor(Date data1, Date data2) {
        return data1.before(data2);
    }
}
