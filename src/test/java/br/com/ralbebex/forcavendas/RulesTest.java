/*
 * Checks the rules the screens rely on without building any screen. It covers UtilsDate
 * conversions between the database format, the display format and the CSV reader, along with date
 * arithmetic and comparison. It also covers the string masks in Utils and the masks that format
 * while typing, the monetary and decimal masks with the CasasDecimais input filter, and the CPF
 * and CNPJ check digits as Cliente.validaCliente uses them. Robolectric supplies the Context and
 * EditText, and restauraLocale undoes the locale switch after every test.
 */
package br.com.ralbebex.forcavendas;

import android.content.Context;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.function.Function;

import br.com.ralbebex.forcavendas.activities.Home;
import br.com.ralbebex.forcavendas.masks.CpfCnpjMask;
import br.com.ralbebex.forcavendas.masks.DecimalMask;
import br.com.ralbebex.forcavendas.masks.MaskEditTextChangedListener;
import br.com.ralbebex.forcavendas.masks.MonetaryMask;
import br.com.ralbebex.forcavendas.model.Cliente;
import br.com.ralbebex.forcavendas.util.CasasDecimais;
import br.com.ralbebex.forcavendas.util.Utils;
import br.com.ralbebex.forcavendas.util.UtilsDate;
import br.com.ralbebex.forcavendas.util.ValidaCNPJ;
import br.com.ralbebex.forcavendas.util.ValidaCPF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Dates, text masks, number masks with their decimal filter, and the CPF/CNPJ check digits.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Brazilian locale, where the comma separates decimals and the point groups thousands.
     */
    private static final Locale PT_BR = new Locale("pt", "BR");
    /**
     * Taken when the test instance is built, before any test changes the default.
     */
    private final Locale localePadrao = Locale.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void restauraLocale() {
        Locale.setDefault(localePadrao);
        // The app-wide locale override is cleared too, so the next test starts without it.
        Home.LOCALE = null;
    }

    @Test
    public void datas() throws Exception {
        Date data = UtilsDate.stringToDateDAO("2019-02-15 10:20:30");
        assertEquals("2019-02-15 10:20:30", UtilsDate.dateToStringDAO(data));
        assertEquals("15/02/2019", UtilsDate.dateToStringMostrar(data));
        assertEquals(UtilsDate.stringToDateMostrar("15/02/2019"), UtilsDate.removeTime(data));
        assertEquals(UtilsDate.stringToDateCSV("15/02/2019"), UtilsDate.removeTime(data));
        // The arguments read as days, months, years. Adding 0, 1, 1 moves one month and one year
        // on, and subtracting 1, 0, 0 goes back one day.
        assertEquals("15/03/2020", UtilsDate.dateToStringMostrar(UtilsDate.somaData(data, 0, 1, 1)));
        assertEquals("14/02/2019", UtilsDate.dateToStringMostrar(UtilsDate.subtraiData(data, 1, 0, 0)));
        // removeTime gives the start of the day, which comes before the same day with a time. An
        // equal date is not smaller, so the comparison is strict.
        assertTrue(UtilsDate.data1Menor(UtilsDate.removeTime(data), data));
        assertFalse(UtilsDate.data1Menor(data, data));
        assertEquals("12/12/1900", UtilsDate.dateToStringMostrar(UtilsDate.getDateNotExistent()));
        // failing cases: null stays null, a wrong format gives null, the CSV reader throws
        assertNull(UtilsDate.dateToStringDAO(null));
        assertNull(UtilsDate.stringToDateDAO(null));
        assertNull(UtilsDate.stringToDateDAO("15/02/2019"));
        assertNull(UtilsDate.stringToDateMostrar("2019-02-15"));
        assertThrows(ParseException.class, () -> UtilsDate.stringToDateCSV("2019-02-15"));
    }

    @Test
    public void mascarasDeTexto() {
        assertEquals("111.444.777-35", Utils.addMascaraCNPJ_CPF("11144477735"));
        assertEquals("11.222.333/0001-81", Utils.addMascaraCNPJ_CPF("11222333000181"));
        // Five digits fit neither mask and come back unchanged.
        assertEquals("12345", Utils.addMascaraCNPJ_CPF("12345"));
        assertEquals("11222333000181", Utils.retiraMascaraCNPJ_CPF("11.222.333/0001-81"));
        // The pattern is filled only while digits last, so no separator follows the last digit.
        assertEquals("12.34", Utils.mask("##.###-###", "1234"));
        assertEquals("123.456.789.012", Utils.addMascaraInscEstadual("123456789012"));
        assertEquals("ISENTO", Utils.retiraMascaraInscEstadual("ISENTO"));
        assertEquals("47999990000", Utils.retiraMascaraTelefone("(47) 99999-0000"));
        assertEquals("123", Utils.retiraZeroEsquerda("000123"));
        // Stripping zeros keeps one zero when the string holds nothing else.
        assertEquals("0", Utils.retiraZeroEsquerda("000"));
        assertTrue(Utils.isNumeric("0123"));
        assertFalse(Utils.isNumeric("12,5"));
        assertFalse(Utils.isNumeric(""));
    }

    @Test
    public void mascarasAoDigitar() {
        // Typed one digit at a time, eleven digits end in the CPF layout and fourteen end in the
        // CNPJ layout.
        assertEquals("111.444.777-35", digitar(CpfCnpjMask::insert, "11144477735"));
        assertEquals("11.222.333/0001-81", digitar(CpfCnpjMask::insert, "11222333000181"));
        // the one-mask form drops what goes beyond the mask
        assertEquals("89010-000", digitar(et -> new MaskEditTextChangedListener("#####-###", et), "890100001"));
    }

    @Test
    public void mascarasNumericas() {
        // The masks fix their DecimalFormat when first loaded: load them in the suite's locale
        // so that switching to pt_BR here does not leak into other tests
        MonetaryMask.addMascara(0);
        DecimalMask.addMascara(0);
        Locale.setDefault(PT_BR);
        Home.LOCALE = PT_BR;
        EditText campo = new EditText(ctx);
        MonetaryMask mascara = new MonetaryMask(campo);

        // Gaining focus puts the field in its editing form, where a typed point shows as a comma
        // under pt_BR.
        mascara.onFocusChange(campo, true);
        campo.setText("12.5");
        assertEquals("12,5", campo.getText().toString());
        campo.append("5");
        campo.append("9");
        assertEquals("12,55", campo.getText().toString()); // CasasDecimais(14, 2) refuses the third decimal
        mascara.onFocusChange(campo, false);
        // Losing focus writes the value as the static addMascara formats it.
        assertEquals(MonetaryMask.addMascara(12.55), campo.getText().toString());
        // retiraMascara reads the pt_BR grouping point and decimal comma, so "1.234,50" becomes
        // 1234.5.
        assertEquals(1234.5f, MonetaryMask.retiraMascara("1.234,50"), 0f);

        CasasDecimais filtro = new CasasDecimais(3, 2);
        // CasasDecimais(3, 2) allows three integer digits and two decimals. A second decimal after
        // "123,4" returns null, which keeps the input; a fourth integer digit after "123" returns
        // "", which drops it.
        assertNull(filtro.filter("5", 0, 1, new SpannedString("123,4"), 5, 5));
        assertEquals("", filtro.filter("4", 0, 1, new SpannedString("123"), 3, 3));

        Home.LOCALE = Locale.US;
        new DecimalMask(new EditText(ctx));
        // Under the US locale, a value may start or end with the point: ".5" is 0.5, "12." is 12,
        // and empty text is 0.
        assertEquals(0.5f, DecimalMask.retiraMascara(".5"), 0f);
        assertEquals(12f, DecimalMask.retiraMascara("12."), 0f);
        assertEquals(0f, DecimalMask.retiraMascara(""), 0f);
    }

    @Test
    public void cpfECnpj() {
        assertTrue(ValidaCPF.isCPF("11144477735"));
        assertFalse(ValidaCPF.isCPF("11144477736"));
        // Besides a wrong check digit, isCPF refuses repeated digits, a short string and a masked
        // one, so callers must pass bare digits.
        assertFalse(ValidaCPF.isCPF("11111111111"));
        assertFalse(ValidaCPF.isCPF("1114447773"));
        assertFalse(ValidaCPF.isCPF("111.444.777-35"));
        assertTrue(ValidaCNPJ.isCNPJ("11222333000181"));
        assertFalse(ValidaCNPJ.isCNPJ("11222333000182"));
        assertFalse(ValidaCNPJ.isCNPJ("00000000000000"));
        assertFalse(ValidaCNPJ.isCNPJ("1122233300018"));

        Cliente cliente = new Cliente();
        cliente.setNome("JOAO");
        cliente.setCNPJ_CPF("111.444.777-35");
        // validaCliente accepts the CPF with its mask and returns an empty string when the client
        // is valid, or a message otherwise.
        assertEquals("", cliente.validaCliente());
        cliente.setCNPJ_CPF("11.222.333/0001-82");
        assertEquals("CNPJ inválido!", cliente.validaCliente());
        cliente.setCNPJ_CPF("123456");
        // Six digits fit neither a CPF nor a CNPJ.
        assertEquals("Digite um CNPJ ou CPF válido!", cliente.validaCliente());
    }

    /** Types the digits one by one into a field watched by the given mask. */
    private String digitar(Function<EditText, TextWatcher> mascara, String digitos) {
        EditText campo = new EditText(ctx);
        // The watcher is built for this field and attached before any text is typed.
        campo.addTextChangedListener(mascara.apply(campo));
        for (char c : digitos.toCharArray())
            campo.append(String.valueOf(c));
        return campo.getText().toString();
    }
}
