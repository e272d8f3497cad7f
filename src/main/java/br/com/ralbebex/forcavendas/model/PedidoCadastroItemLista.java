package br.com.ralbebex.forcavendas.model;

/**
 * One row of the order-entry list: a title and the current value below it.
 */
public class PedidoCadastroItemLista {

    private String titulo;
    private String subtitulo;

    public PedidoCadastroItemLista(String titulo, String subtitulo) {
        this.titulo = titulo;
        this.subtitulo = subtitulo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubtitulo() {
        return subtitulo;
    }
}
