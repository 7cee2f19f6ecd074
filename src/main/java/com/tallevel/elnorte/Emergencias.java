package com.tallevel.elnorte;

import java.util.ArrayList;

/**
 * Telefonos de emergencia por localidad. Cada localidad tiene una lista de dependencias (filas de
 * la lista); cada dependencia tiene sus telefonos con su descripcion. Un telefono nuevo se agrega
 * a la ultima dependencia de la localidad.
 */
public class Emergencias {

	private Localidad[] localidades;

	public Emergencias(int numLocalidades) {
		localidades = new Localidad[numLocalidades];
	}

	public void nuevaLocalidad(int index, String nombre, int numDependencias) {
		localidades[index] = new Localidad(nombre, numDependencias);
	}

	public Localidad getLocalidad(int index) {
		return localidades[index];
	}

	public static class Localidad {
		private String nombre;
		private ArrayList<Dependencia> dependencias;

		public Localidad(String nombre, int numDependencias) {
			this.nombre = nombre;
			this.dependencias = new ArrayList<Dependencia>(numDependencias);
		}

		public ArrayList<Dependencia> getDependencias() {
			return dependencias;
		}

		public Dependencia getDependencia(int index) {
			return dependencias.get(index);
		}

		public String getNombreDependencia(int index) {
			return dependencias.get(index).getNombre();
		}

		public void nuevaDependencia(String nombre, int numTelefonos) {
			dependencias.add(new Dependencia(nombre, numTelefonos));
		}

		/** Agrega el telefono a la ultima dependencia. */
		public void nuevoTelDependencia(String numero, String desc) {
			dependencias.get(dependencias.size() - 1).nuevoTelefono(numero, desc);
		}
	}

	public static class Dependencia {
		private String nombre;
		private ArrayList<String> numeros;
		private ArrayList<String> descripciones;

		public Dependencia(String nombre, int numTelefonos) {
			this.nombre = nombre;
			this.numeros = new ArrayList<String>(numTelefonos);
			this.descripciones = new ArrayList<String>(numTelefonos);
		}

		public String getNombre() {
			return nombre;
		}

		public void nuevoTelefono(String numero, String desc) {
			numeros.add(numero);
			descripciones.add(desc);
		}

		public String getNumeroTelefono(int index) {
			return numeros.get(index);
		}

		public String getDescTelefono(int index) {
			return descripciones.get(index);
		}
	}
}
