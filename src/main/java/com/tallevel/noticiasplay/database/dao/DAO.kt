package com.tallevel.noticiasplay.database.dao

open class DAO {
    
    companion object {
        //SQL param
        const val PRM_TXTNN: String = " TEXT NOT NULL, "
        const val PRM_INTEGERNN: String = " INTEGER NOT NULL, "
        const val PRM_TXT: String = " TEXT, "
        const val PRM_INTEGER: String = " INTEGER, "
        const val PRM_REAL: String = " REAL, "

        const val EQUALS_QM: String = " = ? " //la columna debe coincidir con cierto string
        const val PRM_EQL: String = " = ?" //la columna debe coincidir con cierto string
        const val PRM_DIFF: String = " != ?" //la columna no puede tener cierto string
        /**
         * There is no trailing space after "?", so anything appended after this fragment must
         * start with a space.
         */
        const val PRM_LIKE: String = " Like ?" //la columna puede coincidir con cierto string
        const val PRM_EQLAND: String = " = ? AND " //Compara valor de columna con valor preestablecido con AND al final
        const val PRM_EQLOR: String = " = ? OR " //Compara valor de columna con valor pretestablecido con OR
        const val LIKE_QM: String = " LIKE ? "
        const val PRM_LIKEOR: String = " Like ? OR " //la columna puede coincidir con cierto string y un OR
        const val AND: String = " AND " //AND logico entre comparaciones
        const val INVALID_ROW: Int = -1 //fila invalida (No encontrada)
        const val ON: String = " ON " // Operador ON para cruce de tablas

        const val LEFT_JOIN: String = " LEFT JOIN " // Cruce de tablas que incluye todos los registros de la tabla izquierda

        // Constantes usadas en la creacion de los queries
        protected const val SELECT: String = "SELECT "
        /**
         * Each "?" placeholder is bound, in order, to the entries of the selection argument array.
         */
        protected const val Q_MRK: String = " ? "
        protected const val ALL: String = " * "
        protected const val COMMA: String = ", "
        protected const val IN: String = " IN "
        protected const val IN_2: String = " IN(?,?) "
        protected const val FROM: String = " FROM "
        protected const val WHERE: String = " WHERE "
        protected const val ORDER_BY: String = " ORDER BY "
        protected const val GROUP_BY: String = " GROUP BY "
        protected const val DOT: String = "."
        protected const val INNER_JOIN: String = " INNER JOIN "
        protected const val EQUALS: String = " = "
    }
}
