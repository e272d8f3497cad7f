package br.com.ralbebex.forcavendas.util;

public class ValidaCPF {

    /**
     * Takes the CPF without mask. False for anything but 11 digits, for 11 equal digits (their
     * check digits would match) and for wrong check digits.
     */
    public static boolean isCPF(String CPF) {
        if (!CPF.matches("[0-9]{11}") || CPF.matches("(.)\\1{10}"))
            return false;
        return digito(CPF, 9) == CPF.charAt(9) - '0' && digito(CPF, 10) == CPF.charAt(10) - '0';
    }

    /**
     * Check digit over the first tamanho digits, with weights from tamanho + 1 down to 2.
     */
    private static int digito(String CPF, int tamanho) {
        int soma = 0;
        for (int i = 0; i < tamanho; i++)
            soma += (CPF.charAt(i) - '0') * (tamanho + 1 - i);
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
