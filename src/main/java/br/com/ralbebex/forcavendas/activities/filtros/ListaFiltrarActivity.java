/*
 * Base for list activities that the filter dialogs call back through filtrar.
 */
package br.com.ralbebex.forcavendas.activities.filtros;

import android.support.v7.app.AppCompatActivity;

public abstract class ListaFiltrarActivity extends AppCompatActivity {
    protected abstract void filtrar(Object filtro);
}
