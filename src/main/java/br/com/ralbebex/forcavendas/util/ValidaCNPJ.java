package br.com.ralbebex.forcavendas.util;

public class ValidaCNPJ {

    /**
     * Takes the CNPJ without mask. False for anything but 14 digits, for 14 equal digits (their
     * check digits would match) and for wrong check digits.
     */
    public static boolean isCNPJ(String CNPJ) {
        if (!CNPJ.matches("[0-9]{14}") || CNPJ.matches("(.)\\1{13}"))
            return false;
        return digito(CNPJ, 12) == CNPJ.charAt(12) - '0' && digito(CNPJ, 13) == CNPJ.charAt(13) - '0';
    }

    /**
     * Check digit over the first tamanho digits, with weights 2 to 9 repeating from the right.
     */
    private static int digito(String CNPJ, int tamanho) {
        int soma = 0;
        for (int i = 0; i < tamanho; i++)
            soma += (CNPJ.charAt(i) - '0') * ((tamanho - 1 - i) % 8 + 2);
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
