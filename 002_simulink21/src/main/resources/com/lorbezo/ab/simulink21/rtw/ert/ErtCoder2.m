% ${MAIN}.m: ERT code generation for the runnables of ${MDL_FILE}
% (written by ErtCoder2 from its template). Each runnable's subsystem becomes a model of its own,
% named by the runnable's symbol, whose code goes to <model folder>/<symbol>_ert_rtw; the signals
% of its ports become exported global variables ${IO_PFX}<port>, which the retargeting turns into
% RTE calls. Progress goes to the .pgs file (fraction, then text), errors to the .out file.
ab_pgs = '${PGS_FILE}';
ab_out = '${OUT_FILE}';
ab_mdl = '${MDL_FILE}';
ab_cnf = '${CNF_FILE}';
ab_pfx = '${IO_PFX}';
ab_count = 0;
$[FOR_ALL_RUNNABLES]
ab_count = ab_count + 1;
$[/FOR_ALL_RUNNABLES]
ab_done = 0;
try
    [ab_dir, ab_model] = fileparts(ab_mdl);
    load_system(ab_mdl);
$[MDL_PREP_USER_HOOK]
        ${HOOK};
$[/MDL_PREP_USER_HOOK]
$[FOR_ALL_RUNNABLES]

    % ---- runnable ${RUNNABLE_NAME}: ${RUNNABLE_PATH} (${RUNNABLE_NINPS} inputs, ${RUNNABLE_NOUTS} outputs)
    ab_fid = fopen(ab_pgs, 'w');
    fprintf(ab_fid, '%g\n%s\n', ab_done / ab_count, 'ERT code of ${RUNNABLE_NAME}');
    fclose(ab_fid);
$[IF_DEBUG]
    disp('ERT code of ${RUNNABLE_NAME} (${RUNNABLE_PATH})');
$[/IF_DEBUG]
    try
        clear runnable;
        runnable.name = '${RUNNABLE_NAME}';
        runnable.path = '${RUNNABLE_PATH}';
        runnable.inp = [];
        runnable.out = [];
$[FOR_ALL_ELEMENTS]
$[IF_ELEMENT_IS_BUS]
        ${LHS}.name = '${BUS_NAME}';
$[/IF_ELEMENT_IS_BUS]
$[IF_ELEMENT_IS_PORT]
        ${LHS}.name = '${PORT_NAME}';
        ${LHS}.type = '${PORT_TYPE}';
        ${LHS}.signal = '${PORT_SIGNAL}';
        ab_sig = Simulink.Signal;
        ab_sig.CoderInfo.StorageClass = 'ExportedGlobal';
        if ~any(strcmpi('${PORT_TYPE}', {'', 'auto'}))
            ab_sig.DataType = '${PORT_TYPE}';
        end
        assignin('base', [ab_pfx '${PORT_NAME}'], ab_sig);
$[/IF_ELEMENT_IS_PORT]
$[/FOR_ALL_ELEMENTS]
        if bdIsLoaded(runnable.name)
            close_system(runnable.name, 0);
        end
        new_system(runnable.name);
        Simulink.SubSystem.copyContentsToBlockDiagram(runnable.path, runnable.name);
        if ~isempty(ab_cnf)
            Simulink.BlockDiagram.loadActiveConfigSet(runnable.name, ab_cnf);
        end
        set_param(runnable.name, 'SystemTargetFile', 'ert.tlc', 'GenCodeOnly', 'on', ...
            'GenerateReport', 'off', 'Solver', 'FixedStepDiscrete', 'GenerateSampleERTMain', 'off');
        % a root port carrying one port names its line after that port's variable
        for ab_k = 1:numel(runnable.inp)
            if isfield(runnable.inp, 'prt') && numel(runnable.inp(ab_k).prt) == 1 ...
                    && (~isfield(runnable.inp, 'sub') || isempty(runnable.inp(ab_k).sub))
                ab_blk = find_system(runnable.name, 'SearchDepth', 1, 'BlockType', 'Inport', 'Port', num2str(ab_k));
                ab_ph = get_param(ab_blk{1}, 'PortHandles');
                set_param(ab_ph.Outport, 'Name', [ab_pfx runnable.inp(ab_k).prt(1).name], ...
                    'MustResolveToSignalObject', 'on');
            end
        end
        for ab_k = 1:numel(runnable.out)
            if isfield(runnable.out, 'prt') && numel(runnable.out(ab_k).prt) == 1
                ab_blk = find_system(runnable.name, 'SearchDepth', 1, 'BlockType', 'Outport', 'Port', num2str(ab_k));
                ab_ph = get_param(ab_blk{1}, 'PortHandles');
                ab_src = get_param(get_param(ab_ph.Inport, 'Line'), 'SrcPortHandle');
                set_param(ab_src, 'Name', [ab_pfx runnable.out(ab_k).prt(1).name], ...
                    'MustResolveToSignalObject', 'on');
            end
        end
$[RTW_SETUP_USER_HOOK]
        ${HOOK};
$[/RTW_SETUP_USER_HOOK]
        ab_cwd = cd(ab_dir);
        try
            rtwbuild(runnable.name);
        catch ab_err
            cd(ab_cwd);
            rethrow(ab_err);
        end
        cd(ab_cwd);
$[IF_NOT_DEBUG]
        close_system(runnable.name, 0);
$[/IF_NOT_DEBUG]
    catch ab_err
        ab_fid = fopen(ab_out, 'a');
        fprintf(ab_fid, 'Runnable ${RUNNABLE_NAME}: %s\n', ab_err.message);
        fclose(ab_fid);
    end
    ab_done = ab_done + 1;
$[/FOR_ALL_RUNNABLES]

$[IF_NOT_DEBUG]
    close_system(ab_model, 0);
$[/IF_NOT_DEBUG]
    ab_fid = fopen(ab_pgs, 'w');
    fprintf(ab_fid, '1\n%s\n', 'ERT code generated');
    fclose(ab_fid);
catch ab_err
    ab_fid = fopen(ab_out, 'a');
    fprintf(ab_fid, '%s\n', ab_err.message);
    fclose(ab_fid);
end
