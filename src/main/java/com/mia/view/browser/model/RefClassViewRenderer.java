package com.mia.view.browser.model;

import com.mia.resource.MiaResource;

import javax.swing.tree.TreeCellRenderer;

/**
 * Назначение данного интерфейса - установка контекста на рендерер классов ссылок, а так же изменение в нем настройки.
 *
 */
public interface RefClassViewRenderer extends TreeCellRenderer {

	/**
	 * Подключает модель МЯ к заданому рендереру.
	 *
	 * @param model Модель МЯ.
	 */
	void setModel(MiaResource model);

	/**
	 * Задаёт рендереру флаг отображения мета-пакетов.
	 *
	 * @param b значение флага.
	 */
	void setViewMetaPackages(boolean b);
}
