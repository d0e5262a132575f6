package pl.pelritec.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Opcje filtrowania dla operacji przeszukiwania katalogów
 * <br/><br/>
 * Opcja zawiera informację o miejscu przeszukiwania, trybie
 * przeszukiwania oraz filtrze do przeszukiwania.
 */
public class FileSearchOptions {

    /** Katalog do przeszukania */
    private File directory;
    /** Informacja, czy przejść do podkatalogów  */
    private boolean searchSubdirectories;
    /** Filtry plików */
    private FileFilter fileFilter;

    /**
     * Tworzy nowe opcje przeszukiwania
     *
     * @param directory Katalog do przeszukania
     * @param searchSubdirectories Informacja, czy przeszukiwać podkatalogi
     * @param fileFilter Filtr plików
     */
    public FileSearchOptions(File directory, boolean searchSubdirectories, FileFilter fileFilter) {
        // The values are stored as given with no checks, so a null directory or null filter is
        // accepted here.
        this.directory = directory;
        this.searchSubdirectories = searchSubdirectories;
        this.fileFilter = fileFilter;
    }

    /** 
     * Zwraca katalog przeszukiwany
     *      
     * @return Katalog przeszukiwany
     */
    public File getDirectory() {
        return directory;
    }

    /** 
     * Ustawia katalog przeszukiwany
     *
     * @param directory Katalog przeszukiwany
     */
    public void setDirectory(File directory) {
        // This replaces the directory without touching the other two options.
        this.directory = directory;
    }

    /** 
     * Zwraca informację, czy w trakcie przeszukiwania wybranego katalogu przeszukiwać również
     * podkatalogi.
     *
     * @return <b>true</b>, jeśli w przeszukiwaniu katalogu przeszukiwać podkatalogi, w przeciwnym
     *            przypadku <b>false</b>
     */
    public boolean isSearchSubdirectories() {
        return searchSubdirectories;
    }

    /**
     * Ustawia informację, czy w trakcie przeszukiwania wybranego katalogu przeszukiwać również
     * podkatalogi.
     *
     * @param searchSubdirectories Flaga przeszukiwania podkatalogów
     */
    public void setSearchSubdirectories(boolean searchSubdirectories) {
        this.searchSubdirectories = searchSubdirectories;
    }

    /** 
     * Zwraca filtr plików stosowany w trakcie przeszukiwania katalogów
     * 
     * @return Filtr plików stosowany w trakcie przeszukiwania katalogów
     */
    public FileFilter getFileFilter() {
        // This may return null if null was passed to the constructor or to the setter.
        return fileFilter;
    }

    /** 
     * Ustawia filtr plików stosowany w trakcie przeszukiwania katalogów
     *
     * @param fileFilter Filtr plików stosowany w trakcie przeszukiwania katalogów
     */
    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }
}
