package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.salary.SalaryViewModel

/**
 * Ignores modelClass and always constructs a SalaryViewModel from the container's salary, auth and
 * self-service repositories. The unchecked cast depends on callers requesting SalaryViewModel.
 */
class SalaryViewModelFactory(private val container: AppContainer) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SalaryViewModel(
            container.salaryRepository,
            container.authRepository,
            container.selfServiceRepository,
        ) as T
}
